// Stand-in for the ad SDK's bar utils: the status bar height in px.
package com.bravavik.android.base.util;

import android.content.res.Resources;

public class FoxBaseBarUtils {
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
