/*
 * Shows a consent screen whose title, body and four controls take their text from
 * MainActivity.getInstance().getTxtById, and reports which control was pressed back to the
 * launching activity. onCreate sets up the window, inflates the layout and stores the static
 * instance, then calls initView before setBtnClickListener, because the listeners attach to views
 * that initView looks up. Each click goes through the static instance to goToMainActivity, which
 * sets the result intent and finishes. On API 26 the reflection helpers and the
 * setRequestedOrientation override keep a translucent or floating window from applying a fixed
 * orientation.
 */
package cn.pelnolia.hxqw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ServicePrivacyUI extends FragmentActivity {
    private static String TAG = "ServicePrivacyUI";
    private Context context = null;
    private static ServicePrivacyUI instance = null;
    private TextView spui_title;
    private TextView spui_details_text;
    private Button spui_fwxy_btn;
    private Button spui_ystk_btn;
    private ImageView spui_jujue_btn;
    private TextView spui_jujue_btn_title;
    private ImageView spui_tonyi_btn;
    private TextView spui_tonyi_btn_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs before super.onCreate so the cleared orientation is already in the activity's
        // info when the base class sets the activity up. It applies only on API 26, and only when
        // the theme is translucent or floating.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }

        super.onCreate(savedInstanceState);
        // From API 28 on, this hides the status bar and lets the layout extend under it. It also
        // lets content reach into the display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.service_privacy_ui);

        Log.i(TAG, "ServicePrivacyUI onCreate");
        // instance is set before the listeners are attached, because every click handler calls
        // instance.goToMainActivity rather than the enclosing object.
        instance = this;
        context = this;
        initView();
        setBtnClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only while it still points to this object, so destroying
        // an older screen does not wipe a newer screen's reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hands clickBtn back to the caller as the "ClickBtn" extra with RESULT_OK, then closes this
     * screen. The buttons pass "1" to "4".
     */
    public void goToMainActivity(String clickBtn) {
        Intent intent = new Intent();
        intent.putExtra("ClickBtn", clickBtn);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static ServicePrivacyUI getInstance() {
        return instance;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.i(TAG, "ServicePrivacyUI:onPointerCaptureChanged");
    }

    /**
     * Reads the hidden Window styleable through reflection and asks
     * ActivityInfo.isTranslucentOrFloating whether this activity's theme is translucent or
     * floating. Any reflection failure is printed and yields false, and the orientation workaround
     * is then skipped.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window")
                    .get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets screenOrientation in Activity's private mActivityInfo to unspecified through
     * reflection. It returns true on success and false if the field can't be reached, and both
     * callers ignore the result.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent or floating theme, the requested orientation is dropped
        // instead of being passed to the base class.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    //初始化对象
    public void initView() {
        spui_title = findViewById(R.id.spui_title);
        // Every text here comes from MainActivity's instance, so that activity must already exist.
        // The body joins five entries in a fixed order, and two of them are also the labels of the
        // two text buttons.
        spui_title.setText(MainActivity.getInstance().getTxtById("tongYong_100066"));
        spui_details_text = findViewById(R.id.spui_details_text);
        String detailString = MainActivity.getInstance().getTxtById("tongYong_100062") +
                MainActivity.getInstance().getTxtById("tongYong_100058") +
                MainActivity.getInstance().getTxtById("tongYong_100060") +
                MainActivity.getInstance().getTxtById("tongYong_100059") +
                MainActivity.getInstance().getTxtById("tongYong_100061");

        spui_details_text.setText(detailString);

        spui_fwxy_btn = findViewById(R.id.spui_fwxy_btn);
        spui_fwxy_btn.setText(MainActivity.getInstance().getTxtById("tongYong_100058"));
        spui_ystk_btn = findViewById(R.id.spui_ystk_btn);
        spui_ystk_btn.setText(MainActivity.getInstance().getTxtById("tongYong_100059"));
        // The two image views work as the other two controls, and their captions are separate
        // TextViews set next to them.
        spui_jujue_btn = findViewById(R.id.spui_jujue_btn);
        spui_jujue_btn_title = findViewById(R.id.spui_jujue_btn_title);
        spui_jujue_btn_title.setText(MainActivity.getInstance().getTxtById("tongYong_100087"));
        spui_tonyi_btn = findViewById(R.id.spui_tonyi_btn);
        spui_tonyi_btn_title = findViewById(R.id.spui_tonyi_btn_title);
        spui_tonyi_btn_title.setText(MainActivity.getInstance().getTxtById("tongYong_100088"));
    }


    //初始化所有Btn按钮
    public void setBtnClickListener() {

        // Each control passes its own code, from 1 for spui_fwxy_btn to 4 for spui_tonyi_btn, and
        // it is the only thing that tells the caller which one was pressed.
        spui_fwxy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ServicePrivacyUI:setBtnClickListener Click spui_fwxy_btn");
                instance.goToMainActivity("1");
            }
        });

        spui_ystk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ServicePrivacyUI:setBtnClickListener Click spui_ystk_btn");
                instance.goToMainActivity("2");

            }
        });

        spui_jujue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ServicePrivacyUI:setBtnClickListener Click spui_jujue_btn");
                instance.goToMainActivity("3");
            }
        });

        spui_tonyi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ServicePrivacyUI:setBtnClickListener Click spui_tonyi_btn");
                instance.goToMainActivity("4");
            }
        });
    }

    /**
     * Starts MainActivity without setting a result or finishing this screen.
     */
    public void closeActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }
};
