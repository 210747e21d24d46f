// Stand-in for Umeng's UMConfigure: logs the set-up it is given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("Umeng", "init " + appKey + " " + channel);
    }

    public static void setProcessEvent(boolean enable) {
        Log.i("Umeng", "setProcessEvent " + enable);
    }
}
