// Stand-in for AnyThink/TopOn's network native ad handed to the renderer: an express ad whose media view is its creative.
package com.anythink.nativead.unitgroup.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class CustomNativeAd {
    private final Context context;
    private final String placementId;
    private ExtraInfo extraInfo;

    public CustomNativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Ignores its arguments and builds a new grey text view on each call, instead of giving the
     * network's media view.
     */
    public View getAdMediaView(Object... args) {
        TextView creative = new TextView(context);
        creative.setText("Ad " + placementId);
        creative.setBackgroundColor(Color.LTGRAY);
        creative.setTextColor(Color.BLACK);
        return creative;
    }

    public int getNativeAdInteractionType() {
        return 0;
    }

    public boolean isNativeExpress() {
        return true;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public static class ExtraInfo {
        View closeView;
        List<View> customViewList;

        public static class Builder {
            private final ExtraInfo info = new ExtraInfo();

            public Builder setCloseView(View closeView) {
                info.closeView = closeView;
                return this;
            }

            public Builder setCustomViewList(List<View> customViewList) {
                info.customViewList = customViewList;
                return this;
            }

            public ExtraInfo build() {
                return info;
            }
        }
    }
}
