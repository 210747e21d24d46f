// Stand-in for the ad SDK's logger.
package com.bravavik.android.base.util;

import android.util.Log;

public class FoxBaseLogger {
    private static final String TAG = "FoxSDK";
    private static final FoxBaseLogger LOGGER = new FoxBaseLogger();

    public static FoxBaseLogger jLog() {
        return LOGGER;
    }

    public void v(String msg) { Log.v(TAG, msg); }
    public void d(String msg) { Log.d(TAG, msg); }
    public void e(String msg) { Log.e(TAG, msg); }
}
