// Stand-in for the ad SDK's density utils.
package com.bravavik.android.base.util;

import android.content.Context;

public class FoxBaseDensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
