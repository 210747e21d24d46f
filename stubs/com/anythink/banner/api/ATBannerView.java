// Stand-in for AnyThink/TopOn's banner view: a loaded banner puts its creative inside this view, reports its show once it is attached and visible, and reports taps as clicks.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private ATBannerListener listener;
    private String placementId = "";
    private ATAdInfo adInfo;
    private boolean shown;
    private boolean destroyed;

    public ATBannerView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adInfo != null && listener != null) {
                    listener.onBannerClicked(adInfo);
                }
            }
        });
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        Log.i("ATBannerView", placementId + " localExtra " + localExtra);
    }

    /**
     * loadAd here makes no request. After ATSDK.post it either fails with ATSDK.error(id), when
     * ATSDK.failLoad was set at call time, or fills the view with a gray TextView reading "Ad "
     * plus the placement id. The AnyThink banner instead requests a real ad from its network.
     */
    public void loadAd() {
        final boolean fail = ATSDK.failLoad;
        final String id = placementId;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (fail) {
                    listener.onBannerFailed(ATSDK.error(id));
                    return;
                }
                removeAllViews();
                TextView creative = new TextView(getContext());
                creative.setText("Ad " + id);
                creative.setBackgroundColor(Color.LTGRAY);
                creative.setTextColor(Color.BLACK);
                addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                adInfo = ATSDK.adInfo(id);
                shown = false;
                listener.onBannerLoaded();
                reportShow();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        reportShow();
    }

    private void reportShow() {
        if (adInfo == null || shown || destroyed || getVisibility() != VISIBLE || getParent() == null) {
            return;
        }
        shown = true;
        final ATAdInfo info = adInfo;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onBannerShow(info);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adInfo = null;
        removeAllViews();
    }
}
