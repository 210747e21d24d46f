/*
 * Hosts the game engine in this activity and bridges it to Android services, ad screens, analytics
 * and social login. onCreate builds a per-URL resource directory and wipes hot-updated resources
 * when the installed version code has grown. It lays a login image over the screen and either
 * shows the privacy screen (first launch) or starts the engine directly. setExternalInterfaces
 * registers named string callbacks the game script invokes, and the activity answers through
 * callExternalInterface, guarded by checkInftEgretNativeAndroid because the static engine is null
 * until initialised. SharedPreferences stores persist the version code, first-login flag, player
 * level and splash ad ID across launches.
 */
package cn.pelnolia.hxqw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pelnolia.hxqw.notifies.MyNotification;
import cn.pelnolia.hxqw.uitls.BaseActivity;
import cn.pelnolia.hxqw.uitls.DownloadUtils;
import cn.pelnolia.hxqw.uitls.GetDeviceIDUtensil;
import cn.pelnolia.hxqw.uitls.ScreenShotUtils;
import cn.pelnolia.hxqw.uitls.SecurityCheckUtil;
import cn.pelnolia.hxqw.uitls.TToast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several static members (nativeAndroid, instance, tToast, APP_ID) let other classes reach this
 * activity and its engine without holding a reference.
 */
public class MainActivity extends BaseActivity {
    /**
     * Null until initEgretNativeAndroid runs; every bridge call in this class is wrapped in
     * checkInftEgretNativeAndroid so early lifecycle events do not touch a missing engine.
     */
    public static EgretNativeAndroid nativeAndroid;
    private final String TAG = "MainActivity";
    /**
     * Assigned in onCreate, so getInstance returns the most recently created MainActivity.
     */
    private static MainActivity instance;
    /**
     * Used only as startActivityForResult codes for the privacy screens; they share values 1 and 2
     * with the permission codes below, but those arrive in onRequestPermissionsResult, not
     * onActivityResult.
     */
    private static final int REQUESTCODE1 = 1;
    private static final int REQUESTCODE2 = 2;
    private Context context;
    private Vibrator vibrator;
    /**
     * Wall-clock time when MainActivity last saved its state; the lifecycle listener subtracts it
     * to measure time spent away.
     */
    private long oldTime;
    private Application.ActivityLifecycleCallbacks activityCallbacks;
    private wxCollection wxColle;
    private TuiACollection tuiACollection;
    private String splashAdID;
    private TopOnCollection topOnCollection;
    private ImageView image;
    public String versionJsonUrl;
    public String hotUpdateUrl;
    public String androidVersion;
    /**
     * Set when some other activity starts after MainActivity, so returning from that activity does
     * not trigger another splash ad.
     */
    private boolean isAd;
    /**
     * Read from the bundled serverList.json in initEgretNativeAndroid; jlyqInit proceeds only when
     * it is "0".
     */
    private String adDataReport;
    /**
     * Installed version code as computed by getAppVersion; also sent to the script in JS_initGame.
     */
    private int appVersion;

    /**
     * Root of the downloaded and hot-updated game resources, built from initGameUrl in onCreate
     * and handed to the engine as its preload path.
     */
    private String gamePath;
    private String initGameUrl = "http://tool.egret-labs.org/Weiduan/game/index.html";
    public MyNotification myNotification;
    private String APPVERSION_KEY = "APPVERSION_KEY";
    private String APPVERSION_PREFERENCES = "appVersion";
    public static String APP_SECRET = "";
    public static String APP_ID = "";
    private String deviceId;
    private boolean isRegistered;
    /**
     * One-shot guard so the SDK init block in getPermission and onRequestPermissionsResult runs
     * once per permission round; setPermissionType sets it back to true.
     */
    private boolean isInitSDK = true;
    /**
     * False after the phone-state request is denied; the getPermission bridge call then replies
     * notPermission.
     */
    private boolean isPermission = true;
    private String userId = "user123";
    private String LEVEL_NUMBER = "LEVEL_NUMBER";
    private String LV_NUM = "lvNum";
    private String SPLASH_ADID = "SPLASH_ADID";
    private String SPLASH_ID = "splashId";
    private String FirstLogin_ADID = "FirstLogin_ADID";
    private String FirstLogin_ID = "FirstLoginId";
    public  FrameLayout mExpressContainer;
    public  FrameLayout mNativeContainer;
    public  FrameLayout mBannerContainer;
    /**
     * Stays true until the script calls JS_removeLoginIMG; while true, no background-return splash
     * is shown and setPermissionEnd is not sent.
     */
    private boolean islogin = true;
    private ActionBar.LayoutParams params;
    public static final int REQUEST_READ_PHONE_STATE = 1;
    public  final static int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    public static  final int REQUEST_ACCESS_COARSE_LOCATION = 3;
    /**
     * Set asynchronously in onCreate when the display reports cutout rectangles; read when the
     * script calls JS_initGame.
     */
    private boolean isBangsScreen = false;
    /**
     * Timestamp of the latest non-excluded activity start or an explicit updateShowAdTime call.
     */
    private long showAdTime = 0;
    private boolean mIsFirstLoad = true;
    public static TToast tToast;
    private String mOpenId = "";
    private String mNickname = "";
    private int mSex = 0;
    public static boolean isInvite = false;
    private boolean isCSJReg = false;
    private boolean isPermiss = false;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // instance and context are assigned before the preference helpers run, because
        // updateLocalAppVersion and getSplashAdID read SharedPreferences through context.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mExpressContainer = (FrameLayout) this.findViewById(R.id.express_container);
        mNativeContainer = (FrameLayout) this.findViewById(R.id.native_container);
        mBannerContainer = (FrameLayout) this.findViewById(R.id.banner_container);

        instance = this;
        context = this;

        /*
        * 初始化文件存放路径
        * */
        gamePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/games/";
        String uniqueDir = getFileDirByUrl(initGameUrl);
        gamePath = gamePath + uniqueDir;

        /*
         * 获取绑定微端中的版本号，用于比较热更后的版本号，若绑定微端版本号大于热更版本号，删除热更后该目录下所有内容，使用绑定微端资源运行游戏
         * */
        updateLocalAppVersion(gamePath);

        /*
         * 初始化显示提示框方法
         * */
        tToast = new TToast(MainActivity.this);

        /*
         * 初始化接入文件
         * */
        topOnCollection = new TopOnCollection();
        wxColle = new wxCollection();
        tuiACollection = new TuiACollection();

        //获取运营配置的广告id
        splashAdID = getSplashAdID();

        // With no stored splash ID, the bundled serverList.json value is used and persisted
        // through setSplashAdID.
        if (splashAdID.equals("")){
            getServerListSplashId();
        }

        // Static so wxCollection and the getAppID bridge call can read them;
        // initEgretNativeAndroid passes APP_ID to regToWX, so these must be set before that call.
        APP_ID = "YOUR_WECHAT_APP_ID";
        APP_SECRET = "YOUR_WECHAT_APP_SECRET";

        /*
         * 非主进程时为WebView设置单独的数据目录
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        /*
        * 初始化EgretNative引擎
        * */
        if (getFirstLogin().equals("")){
            /*
             * 显示业务隐私
             * */
            showServiceprivacyUI();
        }else {
            initEgretNativeAndroid();
        }

        // Runs on both paths, so the login image covers the screen until the script asks to remove
        // it.
        startGame();
        appActivityListener();

        topOnCollection.setGameActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        androidVersion = String.valueOf(Build.VERSION.SDK_INT);

        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获取 decorView
            final View decorView = getWindow().getDecorView();
            // Posted so it runs after the decor view is attached; getRootWindowInsets returns null
            // before attachment.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            List<Rect> rectList = displayCutout.getBoundingRects();
                            if (rectList != null && rectList.size() > 0) {
                                //刘海屏
                                isBangsScreen = true;
                            }
                        }
                    }
                }
            });
        }
    }

    private void appActivityListener(){
        // Registered on the Application, so it is told about every activity in the process,
        // including ad activities; onDestroy unregisters it.
        getApplication().registerActivityLifecycleCallbacks(activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.i(TAG, "onActivityCreated Activity name=" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.i(TAG, "onActivityStarted Activity name=" + activity.getLocalClassName()+", isAd="+isAd);

                // A splash is shown on return only when no ad activity intervened, at least 30 s
                // passed since state was saved, and the login image is gone; for example oldTime
                // 1,000,000 and now 1,045,000 gives 45 s and shows splash type "102", while 20 s
                // does not.
                if(activity.getLocalClassName().equals("MainActivity") || activity.getLocalClassName().contains("MainActivity")){
                    Log.i(TAG, "onActivityStarted oldTime=" + oldTime+", isAd="+isAd);

                    if(( isAd == false ) && ( (Long.valueOf((System.currentTimeMillis() - oldTime))).intValue() / 1000 >= 30) ){
                        Log.i(TAG, "showSplash:new");

                        if (islogin == false){
                            gotoTopOnSplashAd("102");
                        }
                    }
                    // Cleared on every MainActivity start so an earlier ad visit suppresses only
                    // the next return.
                    isAd = false;
                }else {
                    // This delegate activity is ignored entirely: it neither marks isAd nor
                    // refreshes showAdTime, because the method returns before that line.
                    if (activity.getLocalClassName().equals("com.bytedance.sdk.openadsdk.activity.TTDelegateActivity")){
                        return;
                    }else {
                        isAd = true;
                    }
                }
                showAdTime = System.currentTimeMillis();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i(TAG, "onActivityResumed Activity name=" + activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.i(TAG, "onActivityPaused Activity name=" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.i(TAG, "onActivityStopped Activity name=" + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.i(TAG, "onActivitySaveInstanceState Activity name=" + activity.getLocalClassName());

                // Records when MainActivity saves state, normally as it goes to the background,
                // giving the start point for the 30-second check.
                if(activity.getLocalClassName().equals("MainActivity") || activity.getLocalClassName().contains("MainActivity")){
                    oldTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.i(TAG, "onActivityDestroyed Activity name=" + activity.getLocalClassName());
            }
        });
    }

    /**
     * Keeps everything up to and including the last '/', turns the first "://" into "/" and every
     * remaining ':' into "#0A" so the result is usable as a relative path.
     */
    private static String getFileDirByUrl(String url) {
        String result = url.substring(0, url.lastIndexOf('/') + 1);
        result = result.replaceFirst("://", "/").replace(":", "#0A");
        return result;
    }

    //判断EgretNativeAndroid引擎是否已经初始化
    public boolean checkInftEgretNativeAndroid(){
        if(nativeAndroid != null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Creates the engine, registers bridge callbacks, attaches its view, then sets up WeChat,
     * notifications and adDataReport; a failed GL or initialize check returns early and skips all
     * later steps.
     */
    private void initEgretNativeAndroid() {
        nativeAndroid = new EgretNativeAndroid(this);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        // 自定义设置
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        // The engine loads resources from the same directory that updateLocalAppVersion may delete
        // and HotUpdate writes into.
        nativeAndroid.config.preloadPath = gamePath ;
        // Callbacks are registered before initialize loads the game URL.
        setExternalInterfaces();

        if (!nativeAndroid.initialize(initGameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.FILL;
        // The engine's root layout goes into the native container; the login image added by
        // startGame stays above it.
        mNativeContainer.addView(nativeAndroid.getRootFrameLayout());

        wxColle.regToWX(this,APP_ID);
        initNotification();

        // If the asset is missing or lacks the key, the JSONException is caught and adDataReport
        // keeps its previous value.
        String serverStr = getFromAssets("game/resource/globleconfig/serverList.json");
        try {
            JSONObject obj=new JSONObject(serverStr);
            adDataReport = obj.get("adDataReport").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initNotification() {
        // Packs flagged CJ get no notification helper, so myNotification stays null for them.
        if (AFApplication.getInstance().isCJPack()){
            return;
        }
        //初始化通知栏
        myNotification = new MyNotification(this);
    }

    /**
     * Adds a centre-cropped login background over everything; runGameAfterHotUpdate calls this
     * again, adding a new image and repointing the image field at it.
     */
    private void startGame() {
        params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.FILL;

        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.login_background);

        String manufacturer = Build.MANUFACTURER.toLowerCase();

        // On Xiaomi devices at API P or above the window is laid out into the short-edge cutout
        // area before the image is added.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TextUtils.equals(manufacturer, "xiaomi")) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        addContentView(image, params);
    }

    /**
     * Example: installed version 12 and stored 10 deletes the whole gamePath tree and clears the
     * resVersion preferences; stored 12 deletes nothing; on first run the stored value is 0, so
     * any positive version triggers the wipe.
     */
    private void updateLocalAppVersion(String gamePath){
        /**
         * 获取绑定微端版本号，
         * */
        appVersion = getAppVersion(MainActivity.this);
        int appVersion_LocalKey = getLocatAppVersion();

        //比对两个版本号的大小，如果绑定微端包的版本号大于本地存储的版本号，
        // 则删除本地热更后的资源文件，使用绑定微端包中的资源文件进行游戏引导
        if (appVersion > appVersion_LocalKey) {
            File rootDirFile = new File(gamePath);
            deleteFile(rootDirFile);//资源版本升级时，清除资源包
            getSharedPreferences("resVersion", Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Always stored, so the wipe happens at most once per version increase.
        updateAppVersionCode(appVersion);
    }

    /**
     * Deletes depth-first: files directly, subdirectories by recursion, and the directory itself
     * last, since a non-empty directory cannot be removed.
     */
    public void deleteFile(File rootDirFile) {
        if (rootDirFile != null && rootDirFile.exists()) {
            File list[] = rootDirFile.listFiles();
            for (File file : list) {
                String dirName = rootDirFile.getName();//getName(),,返回由此抽象路径名表示的文件或目录的名称
                System.out.println(dirName);
                if (file.isDirectory()) {//判断是文件还是文件夹
                    deleteFile(file);// 递规的方式删除文件夹
                } else {
                    file.delete();// 删除文件
                }
            }
            rootDirFile.delete();//删除目录本身
        }
    }

    /**
     * Returns 0 if the package lookup fails; on API P and above the long version code is cast to
     * int, keeping only its low 32 bits.
     */
    public int getAppVersion(Context ctx){
        int version = 0;

        try {
            PackageInfo pif = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                version = (int)pif.getLongVersionCode();
            }else {
                version = pif.versionCode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }catch(NoSuchMethodError e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Stored as a decimal string; getLocatAppVersion parses it back.
     */
    private void updateAppVersionCode(int appVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APPVERSION_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String str_appVersion = Integer.toString(appVersion);
        editor.putString(APPVERSION_KEY, str_appVersion);
        editor.commit();
    }

    /**
     * Yields 0 when nothing is stored or parsing fails, so a fresh install compares its version
     * against 0.
     */
    private int getLocatAppVersion() {
        int str_app_version = 0;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(APPVERSION_PREFERENCES, Context.MODE_PRIVATE);
            String str_appVersion = sharedPreferences.getString(APPVERSION_KEY, "");
            if (str_appVersion != "") {
                str_app_version = Integer.parseInt(str_appVersion);
            }
        } catch (Exception ex) {
            Log.i("", "Exception " + ex.toString());
        }
        return str_app_version;
    }

    private String forceUpdateUrl = "";

    /**
     * Stored only for JS_openWebView, which opens this URL and ignores its own message.
     */
    public void setForceUpdateUrl(String url){
        forceUpdateUrl = url;
    }

    //关闭启动图片
    public void gameStartEnd() {
        image.setVisibility(View.GONE);
    }

    //是否开屏开启广告
    public void gotoOpenAd(boolean isOpen) {
        // Type "101" marks the launch splash; the lifecycle listener uses "102" for returns from
        // the background.
        if (isOpen){
            gotoTopOnSplashAd("101");
        }
    }

    private HotUpdate hotUpdate = null;

    /**
     * Expects "versionJsonUrl|hotUpdateUrl", for example "v.json|res/" gives versionJsonUrl
     * "v.json" and hotUpdateUrl "res/"; a message without '|' makes newUrl[1] throw.
     */
    public void starHotUpdate(String valueUrl) {
        String[] newUrl = valueUrl.split("\\|");
        versionJsonUrl = newUrl[0];
        hotUpdateUrl = newUrl[1];

        hotUpdate = new HotUpdate(this, gamePath, hotUpdateUrl, versionJsonUrl);
        hotUpdate.doLoadGame();
    }

    /**
     * Does nothing until starHotUpdate has created a HotUpdate.
     */
    public void reUpdate() {
        if (hotUpdate != null) {
            hotUpdate.doLoadGame();
        }
    }

    /**
     * Restarts the engine on new resources: the old game is exited, the calling thread sleeps 200
     * ms, then a fresh engine replaces the static reference and a new login image is laid over it.
     */
    public void runGameAfterHotUpdate() {
        Log.v("MainActivity", "runGameAfterHotUpdate");
        if(getInstance().checkInftEgretNativeAndroid()){
            nativeAndroid.exitGame();
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        initEgretNativeAndroid();
        startGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "MainActivity:onPause==============");

        boolean isCQPack = AFApplication.getInstance().isCQPack();

        if (getInstance().checkInftEgretNativeAndroid()){
            nativeAndroid.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "MainActivity:onResume==============");

        boolean isCQPack = AFApplication.getInstance().isCQPack();
        // Elapsed time since boot is sent to the script before the engine resumes, so it can
        // measure how long the app was paused.
        long currentTime = SystemClock.elapsedRealtime();

        if (getInstance().checkInftEgretNativeAndroid()){
            nativeAndroid.callExternalInterface("getElapsedRealtime",String.valueOf(currentTime));
            nativeAndroid.resume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; the script decides what to do and may call closeForAndroid to
        // quit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getInstance().checkInftEgretNativeAndroid()){
                nativeAndroid.callExternalInterface("isCloseForAndroid", "");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every callback receives one string; callers pack several values with '|' or ';' and each
     * handler splits them itself.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("MainActivity", "Get @onState: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e("MainActivity", "Get @onError: " + message);

            }
        });

        // Replies with "language-COUNTRY|elapsedRealtime", for example "zh-CN|123456", the cutout
        // flag, version code and channel ID, then reports checkIndulgeResult "1" through
        // gotoNext(true).
        nativeAndroid.setExternalInterface("JS_initGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                Log.i("0624", "JS_initGame");
                String sysCurrentLanguage = getCurrentLanguage();
                long currentTime = SystemClock.elapsedRealtime();
                nativeAndroid.callExternalInterface("sendSysLanToJS", sysCurrentLanguage+"|"+currentTime);

                if (isBangsScreen){
                    nativeAndroid.callExternalInterface("isBangsScreen", "");
                }

                nativeAndroid.callExternalInterface("sendAppVersion",String.valueOf(appVersion));
                nativeAndroid.callExternalInterface("setChannelID", AFApplication.getInstance().getChannelID());
                getInstance().gotoNext(true);

            }
        });

        // The first '|' field becomes the transaction ID in the payment URL; the full message is
        // echoed back to the script before WebViewActivity opens with the URL in extra "codaUrl".
        nativeAndroid.setExternalInterface("JS_openCodaWebView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                try {
                    String[] newUrl = message.split("\\|");
                    String codaUrl = "https://airtime.codapayments.com/airtime/begin?type=3&txn_id="+newUrl[0]+"&browser_type=mobile-web";
                    nativeAndroid.callExternalInterface("JAVA_InquiryPaymentResult",message);

                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("codaUrl", codaUrl);
                    startActivity(intent);
                    Log.v("EgretNative", "JS_openCodaWebView end");
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_openCodaWebView err");
                    e.printStackTrace();
                }
            }
        });
        //获取热更配置,开始热更
        nativeAndroid.setExternalInterface("JS_startUpdate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                    starHotUpdate(message);
            }
        });

        //再次更新
        nativeAndroid.setExternalInterface("JS_reUpdate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                reUpdate();
            }
        });

        //打开网页
        nativeAndroid.setExternalInterface("JS_openWebView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                try {
                    openWebView(forceUpdateUrl);
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_openWebView Exception" + e);
                    e.printStackTrace();
                }
            }
        });

        //热更结束
        nativeAndroid.setExternalInterface("JS_restart", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                try {
                    runGameAfterHotUpdate();
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_restart Exception" + e);
                    e.printStackTrace();
                }
            }
        });

        //移除登录背景图
        nativeAndroid.setExternalInterface("JS_removeLoginIMG", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                Log.i("0624", "JS_removeLoginIMG");
                try {
                    islogin = false;
                    gameStartEnd();
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_removeLoginIMG Exception" + e);
                    e.printStackTrace();
                }
            }
        });

        //统计接口
        nativeAndroid.setExternalInterface("uploadEventDoc", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                String[] newMsg = message.split("\\|");
                if (newMsg[0] != null && !newMsg[0].equals("")) {
                    AFApplication.getInstance().sendEvent(newMsg);
                }
            }
        });

        //微信登录
        nativeAndroid.setExternalInterface("getWXCode", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                loginWX();
            }
        });

        /*
         * 退出游戏
         * */
        nativeAndroid.setExternalInterface("closeForAndroid", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG, "closeForAndroid");

                closeActivity();
            }
        });

        // An empty argument marks this session as a new registration, which jlyqInit reports as
        // register and purchase events instead of a login.
        nativeAndroid.setExternalInterface("jlyqInit", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.i("0624", "jlyqInit s = "+s);
                if (s == null || s.equals("")) {
                    isRegistered = true;
                }
                jlyqInit();
            }
        });

        nativeAndroid.setExternalInterface("cpszc", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {

                boolean isCQPack = AFApplication.getInstance().isCQPack();
            }
        });

        //提现上报
        nativeAndroid.setExternalInterface("withdrawalLog", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.i("withdrawalLog", "s = "+s);
                if (s == null || s.equals("")) {
                    return;
                }
                Log.i("withdrawalLog", "s1 = "+s);

                if (AFApplication.getInstance().isWTPack()){
                    if (AFApplication.getInstance().getWtSDK() != null){
                        Log.i("withdrawalLog", "s2 = "+s);
                        String[] newMsg = s.split("\\|");
                        if (newMsg.length>=3){
                            Log.i("withdrawalLog", "s3 = "+s);

                            Float money = new Float(newMsg[0]);
                            String withType = newMsg[1];
                            String withoutId = newMsg[2];

                            AFApplication.getInstance().getWtSDK().onWithdraw(withType,money,withoutId);
                        }else {
                            return;
                        }
                    }else {
                        return;
                    }
                }else {
                    return;
                }

            }
        });

        //自定义事件上报
        nativeAndroid.setExternalInterface("customizeEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s == null || s.equals("")) {
                    return;
                }

                if (AFApplication.getInstance().isCQPack() || AFApplication.getInstance().isFyPack()){
                    jlyqEvent(s, "1");
                }
            }
        });

        //是否有权限
        nativeAndroid.setExternalInterface("getPermission", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (!isPermission){
                    nativeAndroid.callExternalInterface("notPermission", "");
                }

            }
        });

        // Records level 5 before any check, so even an empty message updates the stored level; a
        // non-empty message becomes the splash ad ID.
        nativeAndroid.setExternalInterface("levelFive", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                updatePlayerLv(5);
                if (s == null || s.equals("")) {
                    Log.e("MainActivity","SplashAd id is null");
                }else{
                    setSplashAdID(s);
                }
            }
        });

        nativeAndroid.setExternalInterface("getAppID", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The suffix is sent exactly as written, ";andriod".
                nativeAndroid.callExternalInterface("setAppID", APP_ID+";andriod");
            }
        });

        nativeAndroid.setExternalInterface("landingPage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String url) {
                if (url== null || url.isEmpty()) {
                    Log.i("MainActivity", "url:Push landing page is null");
                    return;
                }
                Intent intent = new Intent(MainActivity.this, CqWebViewActivity.class);
                intent.putExtra("codaUrl", url);
                startActivity(intent);
            }
        });

        nativeAndroid.setExternalInterface("downloadLink", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String url) {
                if (url== null || url.equals("")) {
                    Log.i("MainActivity", "url:Download link");
                    return;
                }
                String[] strArray = url.split("/");
                String fileName =  strArray[strArray.length-1];
                new DownloadUtils(context,url,fileName);
            }
        });

        // Stores the ID and reports user event type 2 to the WT SDK through loginEvent.
        nativeAndroid.setExternalInterface("OpenId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String openId) {
                if (openId== null || openId.equals("")) {
                    return;
                }
                MainActivity.getInstance().setOpenId(openId);
                MainActivity.getInstance().loginEvent(2);
            }
        });

        nativeAndroid.setExternalInterface("Nickname", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String nickname) {
                if (nickname== null || nickname.equals("")) {
                    return;
                }

                MainActivity.getInstance().setNickname(nickname);
            }
        });

        nativeAndroid.setExternalInterface("loginCount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                MainActivity.this.loginCount();
            }
        });

        // Resets isInitSDK so the SDK init block can run again, then runs the permission flow;
        // message "1" asks for missing permissions instead of skipping them.
        nativeAndroid.setExternalInterface("setPermissionType", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message== null || message.equals("")) {
                    return;
                }

                MainActivity.this.isInitSDK = true;
                MainActivity.this.getPermission(message);

                if (AFApplication.getInstance().isWTPack()){
                    if (AFApplication.getInstance().getWtSDK() != null){
                        AFApplication.getInstance().getWtSDK().requestPermissionsIfNeed(MainActivity.getInstance());
                    }
                }
            }
        });

        // The message is a duration in milliseconds; a non-numeric value makes parseLong throw.
        nativeAndroid.setExternalInterface("effectVibration", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                long time = Long.parseLong(message);
                tToast.effectVibration(vibrator, time);
            }
        });

        nativeAndroid.setExternalInterface("aliSDKToAndroid", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("sendByAliSDKToLocal",AFApplication.getInstance().getAliSession());
            }
        });

        // The message is decoded into a bitmap by ScreenShotUtils, then scanFile saves it
        // privately and publishes it to the gallery.
        nativeAndroid.setExternalInterface("screenShot", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                Log.i("shotBitmap", "shotBitmap = "+message);
                Bitmap bitmap = ScreenShotUtils.stringToBitmap(message);
                scanFile(getInstance(), bitmap);
            }
        });

        nativeAndroid.setExternalInterface("callWX", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                playWx();
                Log.i("callWX", "callWX");
            }
        });

        // Empty keys are ignored; otherwise applyInstall replies with the key and the install
        // permission state.
        nativeAndroid.setExternalInterface("applyInstall", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }

                applyInstall(message);
            }
        });

        nativeAndroid.setExternalInterface("checkIndulge", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
            }
        });

        nativeAndroid.setExternalInterface("isRiskUser", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                if (AFApplication.getInstance().isWTPack()){
                    if (AFApplication.getInstance().getWtSDK() != null){
                        AFApplication.getInstance().getWtSDK().isRiskUser();
                    }
                }
            }
        });

        //是否开屏开启广告
        nativeAndroid.setExternalInterface("gotoOpenAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String isStart) {
                if (isStart == null || isStart.equals("")) {

                    gotoOpenAd(true);
                    return;
                }

                if (isStart.equals("1")){
                    gotoOpenAd(false);
                }else {
                    gotoOpenAd(true);
                }
            }
        });
        // The helper objects' own init methods run last, after all registrations in this method.
        wxColle.initWxForEgret();
        tuiACollection.initWall();
        tuiACollection.initTuiAForEgret();
        topOnCollection.initEgretForTopon();
    }

    /**
     * Sends "1" or "0" as checkIndulgeResult, silently skipped while the engine is absent.
     */
    public void gotoNext(boolean nextTrue){
        if(getInstance().checkInftEgretNativeAndroid()){
            if (nextTrue){
                nativeAndroid.callExternalInterface("checkIndulgeResult", "1");
            }else {
                nativeAndroid.callExternalInterface("checkIndulgeResult", "0");
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with appActivityListener; without it the Application would keep calling a listener
        // that refers to this destroyed activity.
        getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        if (!AFApplication.getInstance().isCQPack()){
             // Non-CQ packs release TopOn ad resources here.
             topOnCollection.adDestroy();
        }
    }

    /**
     * Becomes true only when AppLog.init runs in the non-CQ branch of jlyqInit; jlyqEvent refuses
     * to send events before that.
     */
    private boolean isJlyqInit = false;
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void jlyqInit() {

        // Prefers the hardware phone ID when READ_PHONE_STATE is granted and the API is at most P,
        // and falls back to ANDROID_ID when that yields nothing.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = telephonyManager.getImei();
            }
            else {
                deviceId =  telephonyManager.getDeviceId();
            }
        }

        if (deviceId==null ||deviceId.equals("")){
            deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // Analytics setup continues only when the bundled adDataReport value is "0".
        if (!adDataReport.equals("0")){
            return;
        }

        // The CQ pack only sets the user ID here and never calls AppLog.init, so isJlyqInit stays
        // false for it.
        if (AFApplication.getInstance().isCQPack()){

            AppLog.setUserUniqueID(deviceId);
            if (isRegistered){
                isRegistered = false;
            }

        }else {

            // Both values come from serverList.json; if either is missing or empty, analytics is
            // not initialised.
            String appId = getServerListStr("jlyqAppid");
            String appName = getServerListStr("jlyqAppName");

            if (appId.equals("") || appName.equals("")){
                return;
            }

            InitConfig config = new InitConfig(appId, AFApplication.getInstance().channelID);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAppName(appName);
            AppLog.setUserUniqueID(deviceId);
            AppLog.init(this, config);
            isJlyqInit = true;
            // A registration is reported once: isRegistered is cleared after sending the register
            // and purchase events, so later calls report logins.
            if (isRegistered){
                GameReportHelper.onEventRegister("wechat", true);
                GameReportHelper.onEventPurchase("gift","flower","008",1,"wechat","¥",true,1);
                isRegistered = false;
            }else {
                GameReportHelper.onEventLogin("wechatlogin", true);
            }
        }
    }

    /**
     * Drops events with an empty name or ID and any sent before AppLog.init ran.
     */
    private void jlyqEvent(String eventName, String eventId) {
        if (eventName == null || eventName.equals("") || eventId == null || eventId.equals("")) {
            return;
        }
        if (!isJlyqInit){
            return;
        }
        Log.i(TAG, "jlyqEvent begin");
        AppLog.onEvent(eventName, eventId);

    }

    private void cpsJlyqInit() {
        boolean isCQSurfer = AFApplication.getInstance().isCQPack();
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it; a malformed or unhandled URL
     * throws from startActivity.
     */
    private void openWebView(String url){
        // 打开网页
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

        //退出游戏
    public void closeActivity(){
        if(getInstance().checkInftEgretNativeAndroid()){
            nativeAndroid.exitGame();
        }
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private String getCurrentLanguage() {
        // Joins language and country with '-', for example "zh-CN"; a locale without a country
        // gives "en-".
        return Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
        //zh-CN
    }

    private void loginWX(){
        wxColle.loginForWX(this);
    }

    public void setWXid(JSONObject resp){//登录成功
        wxColle.setWXid(resp,this);
    }

    public void loginCount() {
        if (AFApplication.getInstance().isCQPack()){
            AFApplication.getInstance().isKsUp();
        }

        AFApplication.getInstance().isCQPack();

    }

    public void logAction(String logType) {
        AFApplication.getInstance().isCQPack();
    }

    /**
     * Gathers device identifiers, Android version, an emulator check result and screen size and
     * pushes each to the script; the OAID arrives later through getOaid's listener.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void getNewImei() {
        Log.i(TAG, "getNewImei()");
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = telephonyManager.getImei();
            }
            else {
                deviceId =  telephonyManager.getDeviceId();
            }
        }
        //获取Android_ID
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        String returnUniqueId = GetDeviceIDUtensil.getUniqueId(MainActivity.this);

        getOaid();//获取OAID

        String macID = getMac(MainActivity.getInstance());

        SecurityCheckUtil securityCheckUtil = new SecurityCheckUtil();
        int isSimulator = securityCheckUtil.check(MainActivity.getInstance());

        DisplayMetrics displayMetrics = MainActivity.getInstance().getResources().getDisplayMetrics();
        float width = displayMetrics.widthPixels;
        float height = displayMetrics.heightPixels;
        if(getInstance().checkInftEgretNativeAndroid()){
            nativeAndroid.callExternalInterface("setImei", deviceId);
            Log.i(TAG,"getNewImei() setImei = "+deviceId);
            nativeAndroid.callExternalInterface("setAndroidId", android_id);
            Log.i(TAG,"getNewImei() setAndroidId = "+android_id);
            nativeAndroid.callExternalInterface("setUdid", returnUniqueId);
            Log.i(TAG,"getNewImei() setUdid = "+returnUniqueId);
            // The MAC helpers can return null, in which case macId is not sent.
            if (macID != null){
                nativeAndroid.callExternalInterface("macId", macID);
                Log.i(TAG,"getNewImei() macId = "+macID);
            }
            nativeAndroid.callExternalInterface("setAndroidVersion", androidVersion);
            nativeAndroid.callExternalInterface("simulator", ""+isSimulator);
            // Sent as floats joined by ';', for example "1080.0;2340.0".
            nativeAndroid.callExternalInterface("pixels", width+";"+height);
        }
    }

    /**
     * Builds a ';'-joined list of missing permissions; both missing gives
     * "android.permission.READ_PHONE_STATE;android.permission.WRITE_EXTERNAL_STORAGE;", which
     * splits into two names because the trailing empty string is dropped.
     */
    private void getPermission(String message){
        int permission1 = ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.READ_PHONE_STATE);
        int permission2 = ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String permissionName = "";

        if (permission1 != PackageManager.PERMISSION_GRANTED ) {//未开启权限
            permissionName = "android.permission.READ_PHONE_STATE;";
        }

        if (permission2 != PackageManager.PERMISSION_GRANTED ) {//未开启权限
            if (!permissionName.equals("")){
                permissionName=  permissionName+"android.permission.WRITE_EXTERNAL_STORAGE;";
            }else {
                permissionName=  "android.permission.WRITE_EXTERNAL_STORAGE;";
            }
        }

        // With everything granted, identifiers are sent and, on the first pass, SDKs start, the
        // first-login flag is saved and the engine is created if absent.
        if (permissionName.equals("")){
            getNewImei();

            if (isInitSDK){
                AFApplication.getInstance().initSDK();
                isInitSDK = false;
                AFApplication.getInstance().initUM();
                getInstance().updateFirstLoginID("1");
                if (!getInstance().checkInftEgretNativeAndroid()){
                    getInstance().initEgretNativeAndroid();
                }
            }
        }else {
            String[] permissions = permissionName.split(";");
            // Both permissions are requested under REQUEST_READ_PHONE_STATE, so the result always
            // lands in that case of onRequestPermissionsResult.
            if (permissions.length>0 && message.equals("1")) {
                ActivityCompat.requestPermissions(this,permissions,REQUEST_READ_PHONE_STATE);
            }else if (isInitSDK){
                AFApplication.getInstance().initSDK();
                isInitSDK = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case  REQUEST_READ_PHONE_STATE:
                // Only the first result is checked, which is READ_PHONE_STATE when it was missing
                // and WRITE_EXTERNAL_STORAGE otherwise.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {//允许权限
                    Log.i(TAG,"onRequestPermissionsResult REQUEST_READ_PHONE_STATE PERMISSION_GRANTED");
                    isPermission = true;
                }else{//拒绝权限
                    Toast.makeText(MainActivity.this,"权限已被用户拒绝",Toast.LENGTH_SHORT).show();
                    isPermission = false;
                }

                if (isPermission == true){
                    getInstance().getNewImei();
                    AFApplication.getInstance().initUM();
                }

                // Runs whether or not permission was granted, so after this the first-login flag
                // is "1" and the next launch skips the privacy screen.
                if(isInitSDK == true){
                    isInitSDK = false;
                    AFApplication.getInstance().initSDK();
                    getInstance().updateFirstLoginID("1");
                    if (!getInstance().checkInftEgretNativeAndroid()){
                        getInstance().initEgretNativeAndroid();
                    }
                }
                break;
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG,"REQUEST_WRITE_EXTERNAL_STORAGE:true");
                } else {
                    Log.i(TAG,"权限已被用户拒绝");
                }
                break;
            case REQUEST_ACCESS_COARSE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG,"REQUEST_ACCESS_COARSE_LOCATION:true");
                } else {
                    Log.i(TAG,"权限已被用户拒绝");
                }
                break;
        }

        // The script is told the permission dialog ended only after login finished.
        if (!islogin){
            if(getInstance().checkInftEgretNativeAndroid()){
                nativeAndroid.callExternalInterface("setPermissionEnd", "");
            }
        }

        // Every request code is forwarded to the WT SDK, including ones it did not start.
        if (AFApplication.getInstance().isWTPack()){
            if (AFApplication.getInstance().getWtSDK() != null){
                //无论哪个回调都要放这里面
                AFApplication.getInstance().getWtSDK().onRequestPermissionResult( MainActivity.this,requestCode,permissions,grantResults);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Storing "1" makes onCreate skip the privacy screen and start the engine directly on later
     * launches.
     */
    public void updateFirstLoginID(String firstLogin) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FirstLogin_ADID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FirstLogin_ID, firstLogin);
        editor.commit();
    }

    /**
     * Returns "" when the flag was never written, which onCreate treats as a first launch.
     */
    private String getFirstLogin() {
        String firstLogin = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(FirstLogin_ADID, Context.MODE_PRIVATE);
            firstLogin = sharedPreferences.getString(FirstLogin_ID, "");
            if (firstLogin == "" || firstLogin.equals("")) {
                firstLogin = "";
            }
        } catch (Exception ex) {
            Log.i("", "Exception " + ex.toString());
        }
        return firstLogin;
    }

    /**
     * Stored as a decimal string under LV_NUM; getPlayerLv parses it back and yields 0 when absent
     * or unparsable.
     */
    private void updatePlayerLv(int lv) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LEVEL_NUMBER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String str_lv = Integer.toString(lv);
        editor.putString(LV_NUM, str_lv);
        editor.commit();
    }

    private int getPlayerLv() {
        int lv = 0;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(LEVEL_NUMBER, Context.MODE_PRIVATE);
            String str_lv = sharedPreferences.getString(LV_NUM, "");
            if (str_lv != "") {
                lv = Integer.parseInt(str_lv);
            }
        } catch (Exception ex) {
            Log.i("", "Exception " + ex.toString());
        }
        return lv;
    }

    /**
     * Persists the ID so getSplashAdID finds it in onCreate on the next launch.
     */
    public void updateSplashAdID(String adId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPLASH_ADID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SPLASH_ID, adId);
        editor.commit();
    }

    private String getSplashAdID() {
        String splashId = "";
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPLASH_ADID, Context.MODE_PRIVATE);
            splashId = sharedPreferences.getString(SPLASH_ID, "");
            if (splashId == "" || splashId.equals("")) {
                splashId = "";
            }
        } catch (Exception ex) {
            Log.i("", "Exception " + ex.toString());
        }
        return splashId;
    }

    /**
     * Skipped for the CJ pack or when no splash ID is known; otherwise TopOnSplash opens with the
     * ID in "splash_rit" and the type ("101" or "102") in "splash_type".
     */
    private void gotoTopOnSplashAd(String splashType) {
        if( AFApplication.getInstance().isCJPack() ){
            return;
        }
        Log.i("555555", "gotoTopOnSplashAd() ");
        if (splashAdID.equals("")){
            return;
        }
        Intent intent = new Intent(MainActivity.this, TopOnSplash.class);
        intent.putExtra("splash_rit", splashAdID);
        intent.putExtra("splash_type", splashType);
        startActivity(intent);

    }

    public FrameLayout getmExpressContainer() {
        return mExpressContainer;
    }
    public FrameLayout getmBannerContainer() {
        return mBannerContainer;
    }

    /**
     * Lets ad code reset the timestamp also kept by the lifecycle listener.
     */
    public void updateShowAdTime() {
        showAdTime = System.currentTimeMillis();
    }

    /**
     * 获取当前进程name
     */
    public String getProcessName() {
        // Finds this process by matching its pid in the running-process list and returns "" when
        // no entry matches.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return "";
    }

    public void adShowlogForCq(String eventId, int adType) {
        boolean isCQPack = AFApplication.getInstance().isCQPack();
        if (isCQPack && adDataReport.equals("1")){
            if (adType == 1) {
                if (AFApplication.getInstance().channelID.equals("ks_1210_5_hxqs")){

                }
            }
        }
    }

    public boolean getIsFirstLoad(){
        return mIsFirstLoad;
    }
    public void setIsFirstLoad(boolean isFirst){
        mIsFirstLoad = isFirst;
    }

    public String getOpenId(){
        return mOpenId;
    }

    public String getNickname(){
        return mNickname;
    }

    /**
     * Lines are concatenated without separators, which is harmless for JSON; any read failure
     * returns "".
     */
    private String getFromAssets(String fileName){
        String Result="";
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader( getResources().getAssets().open(fileName) ))) {
            String line="";
            StringBuilder resultBuilder= new StringBuilder();
            while((line = bufReader.readLine()) != null) {
                resultBuilder.append(line);
            }
            return resultBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }
    /**
     * Returns "" when the asset is missing, the key is absent (JSONException) or the value is
     * empty; non-string values come back through toString, so 123 becomes "123".
     */
    public String getServerListStr(String id){
        String serverStr = getFromAssets("game/resource/globleconfig/serverList.json");
        if (!serverStr.equals("") ){
            String value = "";
            try {
                JSONObject obj=new JSONObject(serverStr);
                value = obj.get(id).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!value.equals("")){
                return value;
            }
        }
        return "";
    }

    /**
     * Goes through setSplashAdID, so the bundled ID is persisted and the WT mapping applied
     * exactly as for IDs sent by the script.
     */
    private void getServerListSplashId() {
        String serverStr = getFromAssets("game/resource/globleconfig/serverList.json");
        if (!serverStr.equals("") ){
            String splashId = "";
            try {
                JSONObject obj=new JSONObject(serverStr);
                splashId = obj.get("toponOpenScreenAdId").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!splashId.equals("")){
                setSplashAdID(splashId);
            }
        }
    }

    /**
     * 获得wxCollection中的iwxapi变量
     * @return iwxapi
     */
    public static  IWXAPI getIwxapi() {
        // Static so callers without an activity reference can reach the WeChat API object held by
        // wxCollection.
        return wxCollection.getNewIwxapi();
    }


    public String getGameUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOpenId(String openId) {
        this.mOpenId = openId;
    }

    /**
     * Sends the stored open ID and the event type to the WT SDK; nothing happens in other packs or
     * when its SDK is null.
     */
    public void loginEvent(int itype) {
        if (AFApplication.getInstance().isWTPack()){
            if (AFApplication.getInstance().getWtSDK() != null){
                AFApplication.getInstance().getWtSDK().setUserId(mOpenId);
                AFApplication.getInstance().getWtSDK().onUserEvent(itype);
            }
        }
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public void setSex(int sex) {
        this.mSex = sex;
    }

    public long getShowAdTime() {
        return  showAdTime;
    }

    public void setSplashAdID(String adID) {
        // In the WT pack the ID must be numeric; it is parsed and replaced by the SDK's mapped
        // splash ID, and a non-numeric value makes parseInt throw.
        if (AFApplication.getInstance().isWTPack()){
            if (AFApplication.getInstance().getWtSDK() != null){
                int iID = Integer.parseInt(adID);
                adID = AFApplication.getInstance().getWtSDK().getSplashId(iID,"" );
            }
        }
        splashAdID =  adID;
        updateSplashAdID(adID);

        Log.i("adList", " splashAdID = "+splashAdID);

    }

    /**
     * Clears the flag so the next MainActivity start is not treated as a return from an ad.
     */
    public void setIsAd() {
        isAd = false;
    }

    /**
     * Runs "ls -l" and checks the fourth character of the first line, the owner execute slot of
     * the mode string; "-rwsr-xr-x" has 's' there and returns true, and any failure returns false.
     */
    private static boolean isExecTab(String cmd) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    private String newOaid = "";

    private void getOaid(){
        // The listener receives the OAID, possibly after this method returns, stores it in newOaid
        // and pushes it to the script when the engine exists.
        int nres = MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {

                if (_supplier == null) {
                    return;
                }

                if (_supplier.isSupported()) {
                    newOaid = _supplier.getOAID();

                    if(getInstance().checkInftEgretNativeAndroid()){
                        nativeAndroid.callExternalInterface("setOaid", newOaid);
                    }
                }
            }
        });

        String returnStr = "";
        // Specific result codes are only mapped to log text; other codes are logged with no text.
        if (nres == 1008612) {
            returnStr = "不支持的设备";
        } else if (nres == 1008613) {
            returnStr = "加载配置文件出错";
        } else if (nres == 1008611) {
            returnStr = "不支持的设备厂商";
        } else if (nres == 1008614) {
            returnStr = "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
        } else if (nres == 1008615) {
            returnStr = "反射调用出错";
        }
        Log.d("MainActivity", "return value: " + String.valueOf(nres)+returnStr);
    }

    /**
     * Returns "" when context is null, null when connection info is unavailable, and otherwise the
     * Wi-Fi MAC upper-cased in the English locale.
     */
    public static String getMacDefault(Context context) {
        String mac = "";
        if (context == null) {
            return mac;
        }
        WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try{
            info = wifi.getConnectionInfo();
        }catch(Exception e){
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if(!TextUtils.isEmpty(mac)){
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Reads the first line of the wlan0 address file through a shell command and returns it
     * trimmed, or null on no output or an I/O error.
     */
    public static String getMacAddress(){
        String macSerial = null;
        String str = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    /**
     * Formats each byte of the wlan0 hardware address as "%02X:" and removes the final colon, so
     * bytes 0x0A,0x1B give "0A:1B"; returns null if wlan0 is absent or has no address.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")){
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:",b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks a lookup by API level: below M uses WifiManager, exactly M uses the shell read, N and
     * above uses NetworkInterface.
     */
    private String getMac(Context context) {
        String mac = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacAddress();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getMacFromHardware();
        }
        return mac;
    }

    /**
     * Opens the WeChat launcher activity in a new task when the client is detected, otherwise
     * shows a toast.
     */
    public void playWx(){
        if (!wxCollection.isWeixinAvilible(this)){
            tToast.showSToast("您未安裝微信客戶端或未登录微信");

        }else {
            Intent intent= new Intent();
            ComponentName cmp=new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }
    }

    /**
     * Writes a JPEG at quality 90 into the app's files directory, replacing any older file, then
     * inserts it into the gallery and broadcasts a media scan for the path.
     */
    public void saveBitmap(Bitmap bitmap, String imgName){
        String filePath = getFilesDir().getPath()+"/"+imgName;
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
        Log.i("shotBitmap", "shotBitmap1111 = "+filePath);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // compress(格式,质量,文件流)
            Log.i("shotBitmap", "shotBitmap2222");
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                Log.i("shotBitmap", "shotBitmap3333");
                // 将文件插入系统图库
                MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                        file.getAbsolutePath(),
                        imgName, null);
                Log.i("shotBitmap", "shotBitmap4444");
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i("shotBitmap", "shotBitmap5555");
        // 通知系统相册刷新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + filePath)));
    }

    /**
     * 扫描指定文件并刷新MediaStore
     *
     * @param context Context
     * @param bitmap Bitmap
     */
    public void scanFile(Context context, Bitmap bitmap) {

        String filePath = getFilesDir().getPath()+"/bwdfw.png";
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
        saveBitmap(bitmap, "bwdfw.png");

        String mimeType = getMimeType(file);

        // Below Q the private file is passed to the media scanner; from Q on a DCIM entry is
        // created in MediaStore and the file's bytes are copied into it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{mimeType}, null);
        } else {
            String fileName = file.getName();

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (insertUri != null) {
                try {
                    OutputStream os = resolver.openOutputStream(insertUri);
                    FileInputStream fis = new FileInputStream(file);
                    FileUtils.copy(fis,os);
                    fis.close();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * 获取文件的 MimeType
     *
     * @param file File
     * @return String
     */
    public static String getMimeType(File file) {
        // Looks the type up by file extension only and returns null for unknown extensions.
        return URLConnection.getFileNameMap().getContentTypeFor(file.getName());
    }

    /**
     * Only on API O and above: replies "key;1" when installs are allowed and "key;0" otherwise,
     * and key "2" also opens the settings screen, for example "2;0"; below O the script gets no
     * reply.
     */
    public void applyInstall(String key) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int applyInstallBoolean = 0;
            boolean canInstall = getPackageManager().canRequestPackageInstalls();

            if (canInstall) {
                applyInstallBoolean = 1;
            }else {
                if (key.equals("2")) {
                    getInstance().gotoSetApplyInstall();
                }
            }
            if(getInstance().checkInftEgretNativeAndroid()){
                nativeAndroid.callExternalInterface("applyInstall", key+";"+applyInstallBoolean);
            }
        }
    }

    public void gotoSetApplyInstall(){
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Request code 996 is ignored by onActivityResult, so returning from settings triggers
        // nothing.
        startActivityForResult(intent, 996);
    }

    /**
     * 处理隐私协议界面返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // From the privacy screen, ClickBtn "1" or "2" opens the detail screen with that type, "3"
        // quits the app and "4" starts the permission flow with "1"; a return without data, or
        // from the detail screen, shows the privacy screen again.
        if(requestCode != 996){
            if (requestCode == REQUESTCODE1 && data != null) {
                String msg = data.getStringExtra("ClickBtn");
                //获取用户点击的按钮索引
                if (msg.equals("1") || msg.equals("2")) {
                    MainActivity.getInstance().showSPDetailsUI(msg);
                } else if (msg.equals("3")) {
                    MainActivity.getInstance().closeActivity();
                }else if (msg.equals("4")){
                    MainActivity.getInstance().getPermission("1");
                }
            } else if (requestCode == REQUESTCODE2 || requestCode == REQUESTCODE1) {
                MainActivity.getInstance().showServiceprivacyUI();
            }
        }
    }

    public void initSDK_hykb(){
        if( AFApplication.getInstance().isCJPack() ){
            return;
        }
    }

    /**
     * Launched with REQUESTCODE1 so onActivityResult can read which button was pressed.
     */
    public void showServiceprivacyUI() {
        Intent activityIntent = new Intent(getApplicationContext(), ServicePrivacyUI.class);
        startActivityForResult(activityIntent, REQUESTCODE1);
    }

    public void showSPDetailsUI(String msg) {
        // The detail type comes from the privacy screen's button, and its return reopens the
        // privacy screen through REQUESTCODE2.
        Intent intentSphd = new Intent(getApplicationContext(), SPDetailsUI.class);
        intentSphd.putExtra("type", msg);
        startActivityForResult(intentSphd, REQUESTCODE2);
    }

    /**
     * Looks the key up in the bundled zh_cn language file; a missing file or key yields "".
     */
    public  String getTxtById(String id){

        String newTxtStr = "";

        String serverStr = getFromAssets("game/resource/sx_langs/sx_zh_cn.json");
        if (!serverStr.equals("") ){
            String newTxt = "";
            try {
                JSONObject obj=new JSONObject(serverStr);
                newTxt = obj.get(id).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return newTxt;
        }
        return newTxtStr;
    }
}
