// Stand-in for ByteDance AppLog: logs the set-up and events it is given.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config.appId + " " + config.channel + " " + config.appName);
    }

    /**
     * Only logs; the real AppLog also reports the event.
     */
    public static void onEvent(String event, String value) {
        Log.i(TAG, "onEvent " + event + " " + value);
    }
}
