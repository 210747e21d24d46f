// Stand-in for AnyThink/TopOn's loaded native ad: renders through the app's renderer into the ad view, reports one impression once the view is attached and visible, and taps as clicks.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    private final Context context;
    private final CustomNativeAd customNativeAd;
    private final ATAdInfo adInfo;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private boolean impressed;
    private boolean destroyed;

    NativeAd(Context context, String placementId) {
        this.context = context;
        this.customNativeAd = new CustomNativeAd(context, placementId);
        this.adInfo = ATSDK.adInfo(placementId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        View adView = renderer.createView(context, adInfo.getNetworkFirmId());
        renderer.renderAdView(adView, customNativeAd);
        view.removeAllViews();
        view.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.nativeAd = this;
    }

    public void prepare(final ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && eventListener != null) {
                    eventListener.onAdClicked(view, adInfo);
                }
            }
        };
        view.setOnClickListener(click);
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(click);
            }
        }
        view.nativeAd = this;
        reportImpression(view);
    }

    void reportImpression(final ATNativeAdView view) {
        if (impressed || destroyed || view.getVisibility() != View.VISIBLE || view.getParent() == null) {
            return;
        }
        impressed = true;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && eventListener != null) {
                    eventListener.onAdImpressed(view, adInfo);
                }
            }
        });
    }

    public void destory() {
        // Only sets a flag that silences later click and impression callbacks, unlike the SDK,
        // which also releases the ad.
        destroyed = true;
    }
}
