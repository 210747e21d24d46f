// Stand-in for AnyThink/TopOn's reward video ad: loads succeed (unless a test sets ATSDK.failLoad), a show plays, rewards and closes.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;

import java.util.Map;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean loading;
    private ATAdInfo readyAd;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        // Only logs the extras, unlike the SDK, which passes them on to the ad request.
        Log.i("ATSDK", "reward " + placementId + " localExtra " + localExtra);
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        final boolean fail = ATSDK.failLoad;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (fail) {
                    listener.onRewardedVideoAdFailed(ATSDK.error(placementId));
                } else {
                    readyAd = ATSDK.adInfo(placementId);
                    listener.onRewardedVideoAdLoaded();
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
                    listener.onRewardedVideoAdPlayFailed(ATSDK.error(placementId), info);
                    return;
                }
                // No video plays; the reward fires at once, unlike the SDK, which rewards after
                // the video.
                listener.onRewardedVideoAdPlayStart(info);
                listener.onReward(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
