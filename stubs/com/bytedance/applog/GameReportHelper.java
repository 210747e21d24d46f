// Stand-in for ByteDance AppLog's GameReportHelper: logs the game events it is given.
package com.bytedance.applog;

import android.util.Log;

/**
 * Only logs each event; ByteDance's GameReportHelper sends it through AppLog instead.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Log.i(AppLog.TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(AppLog.TAG, "onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + success + " " + amount);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i(AppLog.TAG, "onEventLogin " + method + " " + success);
    }
}
