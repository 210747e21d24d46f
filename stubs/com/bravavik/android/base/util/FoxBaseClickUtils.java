// Stand-in for the ad SDK's double-click guard.
package com.bravavik.android.base.util;

import android.os.SystemClock;

public class FoxBaseClickUtils {
    private static long lastClick;

    /** True when called again within 500 ms of the previous call. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
