/*
 * Catches uncaught crashes, stores the ones that qualify in the disk cache, and uploads them on a
 * later start. init with a context records the host package and config, installs the handler,
 * sends a type "1" report, then sends any cached crash as type "2". The handler builds a device
 * and version header plus the full stack trace and caches it when it mentions the SDK's package
 * prefix or the host package. It then notifies the optional listener and passes the crash to the
 * default handler that existed before this class loaded.
 */
package com.bravavik.android.base.util.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseGsonUtil;
import com.bravavik.android.base.util.cache.FoxBaseCacheUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 崩溃收集工具
 */
public final class FoxBaseCrashUtils {
    private static String mConfigData;
    private static String mAppSecret;
    private static String mAppKey;
    private static String mPackageName;
    private static int mDataFrom;

    /**
     * Month-day_hour-minute-second stamp without a year, used only in the crash header.
     */
    @SuppressLint("SimpleDateFormat")
    private static final Format FORMAT = new SimpleDateFormat("MM-dd_HH-mm-ss");
    private static String versionName;
    private static int versionCode;

    static {
        // Runs once when the class loads, so FoxBaseSDK must already hold a context by then. Only
        // NameNotFoundException is caught, and on it the version fields keep null and 0.
        try {
            PackageInfo pi = FoxBaseSDK.getContext().getPackageManager().getPackageInfo(
                    FoxBaseSDK.getContext().getPackageName(), 0);
            if (pi != null) {
                versionName = pi.versionName;
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captured at class load, before any init call installs UNCAUGHT_EXCEPTION_HANDLER. It
     * therefore holds the previous handler, and repeated init calls never make the handler chain
     * to itself.
     */
    private static final Thread.UncaughtExceptionHandler DEFAULT_UNCAUGHT_EXCEPTION_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
    private static final Thread.UncaughtExceptionHandler UNCAUGHT_EXCEPTION_HANDLER = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            try {
                // With no throwable there is nothing to log: the crash goes to the previous
                // handler, or, if there is none, the code waits two seconds and ends the process.
                if (e == null) {
                    if (DEFAULT_UNCAUGHT_EXCEPTION_HANDLER != null) {
                        DEFAULT_UNCAUGHT_EXCEPTION_HANDLER.uncaughtException(t, null);
                    } else {
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e1) {
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                    return;
                }
                String head = "************* Log Head ****************\n" +
                        "Time Of Crash      : " +
                        FORMAT.format(new Date(System.currentTimeMillis())) +
                        "\n" +
                        "Device Manufacturer: " +
                        Build.MANUFACTURER +
                        "\n" +
                        "Device Model       : " +
                        Build.MODEL +
                        "\n" +
                        "Android Version    : " +
                        Build.VERSION.RELEASE +
                        "\n" +
                        "Android SDK        : " +
                        Build.VERSION.SDK_INT +
                        "\n" +
                        "App VersionName    : " +
                        versionName +
                        "\n" +
                        "App VersionCode    : " +
                        versionCode +
                        "\n" +
                        "SDK VersionCode    : " +
                        "3.0.2.5" +
                        "\n" +
                        "************* Log Head ****************\n\n";
                String content = head + FoxBaseThrowableUtils.getFullStackTrace(e);
                // Only crashes whose header or trace contains the SDK's package prefix, or the
                // host package given to init, are saved, keyed by the current app key.
                if (content.contains("com.bravavik.android") || (!FoxBaseCommonUtils.isEmpty(mPackageName) && content.contains(mPackageName))) {
                    String errorMsg = FoxBaseCommonUtils.getCrashData(FoxBaseSDK.getContext(), mDataFrom, mConfigData, mAppKey, content, "2");
                    FoxBaseCacheUtils.commitString("tuia_sdk_app_crash:" + mAppKey, errorMsg);
                }
                // The listener sees every non-null crash, whether or not it passed the filter
                // above.
                if (sOnCrashListener != null) {
                    sOnCrashListener.onCrash(content, e);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                // Chains after logging, even when logging or the listener throws, so the previous
                // handler still sees the crash.
                if (e != null && DEFAULT_UNCAUGHT_EXCEPTION_HANDLER != null) {
                    DEFAULT_UNCAUGHT_EXCEPTION_HANDLER.uncaughtException(t, e);
                }
            }
        }
    };

    /**
     * Order matters: the handler is installed first, then the type "1" report resolves mAppKey, so
     * the cache lookup below uses the same key the handler writes under.
     */
    @SuppressLint("MissingPermission")
    public static void init(final Context context, String packageName, int dataFrom, String configData) {
        mPackageName = packageName;
        mDataFrom = dataFrom;
        mConfigData = configData;
        try {
            init("");
            reportCrashData("", "1");
            String cache = FoxBaseCacheUtils.readString("tuia_sdk_app_crash:" + mAppKey);
            if (!FoxBaseCommonUtils.isEmpty(cache)) {
                // Resends a crash cached by an earlier run. The entry is cleared only in the
                // success callback, so a failed upload is tried again on the next init.
                reportCrashData(cache, "2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(String appKey) {
        init(appKey, null);
    }

    @SuppressLint("MissingPermission")
    public static void init(OnCrashListener onCrashListener) {
        init("", onCrashListener);
    }

    public static void init(String appKey, OnCrashListener onCrashListener) {
        sOnCrashListener = onCrashListener;
        Thread.setDefaultUncaughtExceptionHandler(UNCAUGHT_EXCEPTION_HANDLER);
    }

    /**
     * Signs and uploads one report. data_crash is the cached crash payload, or empty to build a
     * fresh payload of dataType.
     */
    private static void reportCrashData(final String data_crash, final String dataType) {
        try {
            if (FoxBaseSDK.getContext() == null) {
                return;
            }
            // Key and secret are fetched lazily and kept in static fields, and they are fetched
            // again on each call while either is empty. With either still missing, the report is
            // skipped and any cached crash stays in place.
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                mAppKey = FoxBaseCommonUtils.getAppKey();
                mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                return;
            }
            long timestamp = System.currentTimeMillis();
            String data_decrypt = data_crash;
            if (FoxBaseCommonUtils.isEmpty(data_decrypt)) {
                data_decrypt = FoxBaseCommonUtils.getCrashData(FoxBaseSDK.getContext(), mDataFrom, mConfigData, mAppKey, "", dataType);
            }
            // Six-digit nonce from 100000 to 999999: for example, Math.random() of 0.5 gives (4.5
            // + 1) * 100000 = 550000.
            int nonce = (int) ((Math.random() * 9 + 1) * 100000);
            // Fields are joined in alphabetical key order. The SHA-1 of this string, which
            // includes the secret, goes into the payload as signature, while the secret itself is
            // not added to the map.
            String srcString = "appSecret=" + mAppSecret + "&md=" + data_decrypt + "&nonce=" + nonce + "&timestamp=" + timestamp;
            String signature = FoxBaseCommonUtils.sha1(srcString);
            Map<String, Object> params = new HashMap<>();
            params.put("time", timestamp);
            params.put("appKey", mAppKey);
            params.put("nonce", nonce);
            params.put("signature", signature);
            params.put("md", data_decrypt);
            String SourceStringGson = FoxBaseGsonUtil.GsonString(params);
            // The whole parameter map is serialized to JSON and encrypted with a fixed key, and
            // the request body carries only that encrypted string under "sign".
            String sign = FoxBaseCommonUtils.encrypt(SourceStringGson, FoxBaseConstants.KEY_SECRET);
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("sign", sign);
            params.put("sign", sign);
            OkGo.<String>post(FoxBaseUrl.BASE_SDK_REPORTCRASH)
                    .upJson(bodyJson.toString())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                if (response != null && response.body() != null) {
                                    // Only crash resends (type "2") clear the cache, by writing an
                                    // empty string that init's emptiness check then skips.
                                    if (!FoxBaseCommonUtils.isEmpty(dataType) && dataType.contains("2")) {
                                        FoxBaseCacheUtils.commitString("tuia_sdk_app_crash:" + mAppKey, "");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static OnCrashListener sOnCrashListener;

    public interface OnCrashListener {
        void onCrash(String crashInfo, Throwable e);
    }
}
