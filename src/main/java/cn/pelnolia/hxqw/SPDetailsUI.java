/*
 * Shows a details page whose title and body are chosen by the "type" intent extra. The texts come
 * from MainActivity.getTxtById with placeholders filled in. The close button returns RESULT_OK to
 * the caller and finishes. A static instance lets the click listener reach the page. Only on API
 * 26, and only for a translucent or floating window, two reflection helpers clear the manifest
 * orientation and make orientation requests be ignored.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SPDetailsUI extends FragmentActivity {


    private static String TAG = "SPDetailsUI";
    private Context context = null;

    /**
     * "1" selects one title and body pair, and any other value selects the other.
     */
    public String type="";

    //静态实例
    private static SPDetailsUI instance;

    private TextView spdui_title_text;
    private TextView spdui_details_text;
    private Button spdui_close_btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation in the activity info is already
        // unspecified when the base class starts. API 26 does not let translucent or floating
        // activities request a fixed orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);

        // From API 28 the layout goes fullscreen and extends into the short-edge display cutout
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.sp_details_ui);

        Log.i(TAG, "SPDetailsUI onCreate");


        //初始化实例
        instance = this;

        context = this;

        this.type = getIntent().getStringExtra("type");

        //初始化view
        initView();

        //初始化监听器
        setBtnClickListener();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the static still points here, so a newer page opened before this one is
        // destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.i(TAG, "TopOnSplash:onPointerCaptureChanged");
    }

    //通过反射判断当前窗口是否为透明或浮动样式
    private boolean isTranslucentOrFloating() {
        // Reads the hidden Window styleable array and calls the hidden static
        // ActivityInfo.isTranslucentOrFloating through reflection. Any reflection failure returns
        // false, which keeps normal orientation handling.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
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

    //通过反射把屏幕方向重置为未指定
    private boolean fixOrientation() {
        try {
            // Sets the orientation on the private mActivityInfo to UNSPECIFIED. Returns false if
            // the field cannot be reached.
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
        // Under the same API 26 translucent condition, orientation requests are dropped instead of
        // being passed to the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    public void initView() {
        spdui_title_text = findViewById(R.id.spdui_title_text);
        spdui_details_text = findViewById(R.id.spdui_details_text);

        // The four values stay empty unless the pack check below is true, in which case
        // placeholders are replaced with empty text.
        String homepage="";
        String gameName = "";
        String companyName = "";
        String email = "";
        if(AFApplication.getInstance().isWTPack_qmyqx()){
            gameName = MainActivity.getInstance().getTxtById("wutong_packageName_1");
            companyName = MainActivity.getInstance().getTxtById("wutong_companyName_1");
            email = "contact@studio.example";
            homepage = "http://www.studio.example";
        }

        String detailText = "";
        // Placeholders {0}, {youxian} and {zhuye} are filled with game name, email and homepage.
        // Only the other branch also fills {1} with the company name.
        if(type.equals("1")){
            spdui_title_text.setText(MainActivity.getInstance().getTxtById("tongYong_100058")); //页面标题
            detailText = MainActivity.getInstance().getTxtById("tongYong_100065");  //内容
            for(int i=0;i<=98;i++){
                detailText = detailText.replace("{0}",gameName);
            }
            detailText = detailText.replace("{youxian}",email);
            for(int i=0;i<=2;i++){
                detailText = detailText.replace("{zhuye}",homepage);
            }

        }else{
            spdui_title_text.setText(MainActivity.getInstance().getTxtById("tongYong_100059")); //页面标题
            detailText = MainActivity.getInstance().getTxtById("tongYong_100063");  //内容
            for(int i=0;i<=20;i++){
                detailText = detailText.replace("{0}",gameName);
            }
            detailText = detailText.replace("{1}",companyName);
            detailText = detailText.replace("{youxian}",email);
            detailText = detailText.replace("{zhuye}",homepage);

        }
        spdui_details_text.setText(detailText);
        // The close button is looked up here, so initView must run before setBtnClickListener.
        spdui_close_btn = (Button) findViewById(R.id.spdui_close_btn);
    }

    public void setBtnClickListener() {
        spdui_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "SPDetailsUI:setBtnClickListener Click spd_close_btn");
                // Goes through the static instance, which is this page unless a newer one has
                // replaced it.
                SPDetailsUI.getInstance().goToMainActivity();
            }
        });
    }

    public void goToMainActivity() {
        Intent intent = new Intent();
        // Returns RESULT_OK with an empty Intent to the caller, then closes the page.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //获取本页面实例
    public static SPDetailsUI getInstance() {
        return instance;
    }

}
