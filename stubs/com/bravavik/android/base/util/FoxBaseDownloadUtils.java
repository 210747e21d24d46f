// Stand-in for the ad SDK's download utils: one okdownload listener manager.
package com.bravavik.android.base.util;

import com.liulishuo.okdownload.UnifiedListenerManager;

public class FoxBaseDownloadUtils {
    private static final UnifiedListenerManager MANAGER = new UnifiedListenerManager();

    public static UnifiedListenerManager getListenerManager() {
        return MANAGER;
    }
}
