// Stand-in for AnyThink's Pangle (toutiao) network init manager: logs the direct-download setting.
package com.anythink.network.toutiao;

import android.util.Log;

public class TTATInitManager {
    private static final TTATInitManager INSTANCE = new TTATInitManager();

    public static TTATInitManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs; the SDK passes it on to Pangle.
     */
    public void setIsOpenDirectDownload(boolean open) {
        Log.i("TTATInitManager", "setIsOpenDirectDownload " + open);
    }
}
