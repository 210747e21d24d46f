// Stand-in for AnyThink/TopOn's SDK entry point: logs the set-up calls, and holds what the other ad stand-ins share.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ATSDK {
    static final String TAG = "ATSDK";

    /** Switches that only tests set: loads fail, shows fail, and the network firm and eCPM each ad reports. */
    public static boolean failLoad = false;
    public static boolean failShow = false;
    public static int networkFirmId = 15;
    public static double ecpm = 1.5;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    public static void setChannel(String channel) {
        Log.i(TAG, "setChannel " + channel);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking");
    }

    /**
     * Only logs the app id, unlike the SDK, which initializes with the id and key.
     */
    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init " + appId);
    }

    /** Runs the callback on the main thread, as the SDK does. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static ATAdInfo adInfo(String placementId) {
        return new ATAdInfo(placementId, networkFirmId, ecpm);
    }

    public static AdError error(String placementId) {
        return new AdError("4001", "no fill for " + placementId);
    }
}
