// Stand-in for Umeng analytics' MobclickAgent: logs the events it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO }

    /**
     * Unlike Umeng, which records the event for upload, this stub only logs it.
     */
    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        Log.i("Umeng", "onEventObject " + eventId + " " + values);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("Umeng", "onEvent " + eventId);
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("Umeng", "setPageCollectionMode " + mode);
    }
}
