// Stand-in for the ad SDK's unit conversion utils.
package com.bravavik.android.base.util;

import android.content.res.Resources;

public class FoxBaseConvertUtils {
    public static int px2dp(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
