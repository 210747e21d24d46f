// Stand-in for the ad SDK's log helper: writes to android.util.Log.
package com.bravavik.android.nativead.util;

import android.util.Log;

public class AdLogUtils {
    private static final String DEFAULT_TAG = "AdLog";

    public static void vTag(String tag, String msg) {
        Log.v(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void dTag(String tag, Object... contents) {
        Log.d(tag == null ? DEFAULT_TAG : tag, join(contents));
    }

    public static void eTag(String tag, String msg) {
        Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) sb.append(o);
        return sb.toString();
    }
}
