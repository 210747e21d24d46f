// Stand-in for TalkingData Game Analytics: logs what it is given.
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    public static void init(Context context, String appId, String channel) {
        Log.i("TalkingData", "init " + appId + " " + channel);
    }

    /**
     * Unlike TalkingData, which records the event, this stub only logs it.
     */
    public static void onEvent(String eventId, Map<String, Object> values) {
        Log.i("TalkingData", "onEvent " + eventId + " " + values);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
