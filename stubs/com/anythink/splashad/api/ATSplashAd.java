// Stand-in for AnyThink/TopOn's splash ad: a load succeeds (unless a test sets ATSDK.failLoad); a show puts the creative in the container, reports the show, a tap as a click, and dismisses after 5 s.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATSplashAd {
    static final long SHOW_MS = 5000;
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdInfo readyAd;
    private Runnable dismiss;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fail = ATSDK.failLoad;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onNoAdError(ATSDK.error(placementId));
                } else {
                    readyAd = ATSDK.adInfo(placementId);
                    // A load here always reports false and onAdLoadTimeout is never called, unlike
                    // the SDK, which can report a load that runs past its timeout.
                    listener.onAdLoaded(false);
                }
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo info = readyAd;
        if (info == null || dismiss != null) {
            return;
        }
        TextView creative = new TextView(activity);
        creative.setText("Ad " + placementId);
        creative.setBackgroundColor(Color.LTGRAY);
        creative.setTextColor(Color.BLACK);
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(info);
            }
        });
        container.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dismiss = new Runnable() {
            @Override
            public void run() {
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        };
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(info);
            }
        });
        ATSDK.postDelayed(dismiss, SHOW_MS);
    }

    public void onDestory() {
        if (dismiss != null) {
            ATSDK.cancel(dismiss);
        }
    }
}
