/*
 * Shows a splash ad through ATSplashAd and then hands control to MainActivity. onCreate reads a
 * placement id and a type label from the launching intent, creates the ad with this activity as
 * its listener and starts loading, so the SDK callbacks decide what happens next. A load that has
 * not timed out is shown in the splash container, while a timeout, a no-fill error or a dismissal
 * each end in goToMainActivity. The show and click callbacks send events to MainActivity's bridge
 * and, in certain pack builds, to the SDK that AFApplication returns.
 */
package cn.pelnolia.hxqw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 开屏广告页面
 */
public class TopOnSplash extends FragmentActivity implements ATSplashAdListener {
    private static String TAG = "TopOnSplash";
    ATSplashAd splashAd;
    /**
     * Placement id from the "splash_rit" extra, also used for the CQ show log.
     */
    private String splashId = "";
    FrameLayout container = null;
    /**
     * Label from the "splash_type" extra, appended unchanged as the last field of the dismiss
     * report.
     */
    private String splashType = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This is the same API 26 orientation workaround as in onCreate of the consent screen, and
        // it must come before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.activity_topon_splash);

        Log.i("555555","TopOnSplash ");

        splashId =  getIntent().getStringExtra("splash_rit");
        splashType =  getIntent().getStringExtra("splash_type");
        container = findViewById(R.id.splash_ad_container);

        //显示加载等
        MainActivity.tToast.showSToast("正在加载中。。。。");
        // This activity is both the context and the listener, so one of the load callbacks below
        // continues the flow.
        splashAd = new ATSplashAd(this, splashId, this);
        if(splashAd != null){
            splashAd.loadAd();
        }else{
            goToMainActivity();
        }
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.i(TAG, "TopOnSplash:onAdLoaded  b = "+isTimeout);
        // When isTimeout is true this callback does nothing, and leaving the screen then depends
        // on another callback such as onAdLoadTimeout.
        if(!isTimeout ){
            // Without a container there is nowhere to render the ad, so the flow goes straight to
            // MainActivity.
            if(container==null){
                goToMainActivity();
            }else{
                splashAd.show(this,container);
            }
        }
    }

    @Override
    public void onAdLoadTimeout() {
        Log.i(TAG, "TopOnSplash:onAdLoadTimeout");
        goToMainActivity();
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.i(TAG, "TopOnSplash:onNoAdError="+adError.printStackTrace());
        goToMainActivity();
    }


    /**
     * =========开屏广告
     */
    @Override
    //开屏广告展示上报
    public void onAdShow(ATAdInfo entity) {
        MainActivity.nativeAndroid.callExternalInterface("SplashAdShow", "");
        // Logs the show with format 0 for this placement, and the log reaches MainActivity only
        // when isCQPack is true.
        adShowlogForCq(splashId,0);
        double ecpm = entity.getEcpm();
        // The container, ad info and ecpm go to the pack SDK together with the value 6, which the
        // click report also passes. This happens only when isWTPack holds and the SDK object
        // exists.
        if (AFApplication.getInstance().isWTPack()) {
            if (AFApplication.getInstance().getWtSDK() != null){
                AFApplication.getInstance().getWtSDK().showAd(container, entity, 6, ecpm);
            }
        }

    }

    //广告点击上报事件
    @Override
    public void onAdClick(ATAdInfo entity) {
        MainActivity.nativeAndroid.callExternalInterface("SplashAdClick", "");
        if (AFApplication.getInstance().isWTPack()) {
            if (AFApplication.getInstance().getWtSDK() != null){
                AFApplication.getInstance().getWtSDK().clickAd(entity, 6);
            }
        }
    }

    @Override
    //开屏广告关闭上报
    public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
        //返回广告平台、广告位、ecpm
        String strEcpm = Double.toString(entity.getEcpm());
        // The platform id becomes a short label for three known ids and otherwise its decimal
        // text. For example, id 8 with placement "p", ecpm 1.5 and type "t" sends "gdt;p;1.5;t".
        int iPlatform = entity.getNetworkFirmId();
        String strAdUnit = entity.getNetworkPlacementId();
        String firmName="";
        if (iPlatform == 15) {
            firmName="csj";
        }else if (iPlatform == 28) {
            firmName="ks";
        }else if (iPlatform == 8) {
            firmName="gdt";
        }else{
            firmName=Integer.toString(iPlatform);
        }
        MainActivity.nativeAndroid.callExternalInterface("splashAdShow", ""+firmName+";"+strAdUnit+";"+strEcpm+";"+splashType);
        //跳转
        goToMainActivity();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK ad when the activity is destroyed, whether or not it ever loaded or
        // showed.
        if(splashAd !=null){
            splashAd.onDestory();
        }
    }

    /**
     * Calls setIsAd on MainActivity's instance before starting it, so that instance must exist.
     * The screen then finishes so back navigation doesn't return to the splash.
     */
    public void goToMainActivity() {
        MainActivity.getInstance().setIsAd();
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    /**
     * Gated by isCQPack, so in other builds the show goes unlogged.
     */
    private void adShowlogForCq(String adUnit,int format) {
        if (AFApplication.getInstance().isCQPack()) {
            MainActivity.getInstance().adShowlogForCq(adUnit,format);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.i(TAG, "TopOnSplash:onPointerCaptureChanged");
    }

    /**
     * This is the same reflection check as on the consent screen: it reads the hidden Window
     * styleable and returns false on any reflection failure.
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
     * Clears the orientation in the private mActivityInfo, and it returns false if reflection
     * fails.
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
        // On API 26 with a translucent or floating theme, orientation requests are ignored instead
        // of reaching the base class.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
