// Stand-in for AnyThink/TopOn's native ad container view: tells its ad when it is attached and visible.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    NativeAd nativeAd;

    public ATNativeAdView(Context context) {
        super(context);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (nativeAd != null) {
            nativeAd.reportImpression(this);
        }
    }
}
