// Stand-in for AnyThink/TopOn's interstitial ad: loads succeed (unless a test sets ATSDK.failLoad), a show plays and closes.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean loading;
    private ATAdInfo readyAd;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        // The result is fixed when load is called and posted to the main thread at once, with no
        // network request, unlike the SDK, which fetches an ad.
        final boolean fail = ATSDK.failLoad;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (fail) {
                    listener.onInterstitialAdLoadFail(ATSDK.error(placementId));
                } else {
                    readyAd = ATSDK.adInfo(placementId);
                    listener.onInterstitialAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return readyAd != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, readyAd);
    }

    public void show(Activity activity) {
        final ATAdInfo info = readyAd;
        if (info == null) {
            return;
        }
        readyAd = null;
        final boolean fail = ATSDK.failShow;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onInterstitialAdVideoError(ATSDK.error(placementId));
                    return;
                }
                // No ad is displayed; all four events fire in one go.
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart(info);
                listener.onInterstitialAdVideoEnd(info);
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
