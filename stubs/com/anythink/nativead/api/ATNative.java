// Stand-in for AnyThink/TopOn's native ad loader: a request succeeds (unless a test sets ATSDK.failLoad) and leaves one ad for getNativeAd.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATSDK;

import java.util.Map;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd loadedAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Only logs, unlike the SDK, which hands the extras to the networks.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
        Log.i("ATNative", placementId + " localExtra " + localExtra);
    }

    public void makeAdRequest() {
        final boolean fail = ATSDK.failLoad;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onNativeAdLoadFail(ATSDK.error(placementId));
                } else {
                    loadedAd = new NativeAd(context, placementId);
                    listener.onNativeAdLoaded();
                }
            }
        });
    }

    /** Hands the loaded ad over once; null when none is waiting. */
    public NativeAd getNativeAd() {
        NativeAd ad = loadedAd;
        loadedAd = null;
        return ad;
    }
}
