// Stand-in for the ad SDK's templated feed ad interface, as the host sees it.
package com.bravavik.android.view.feed;

import android.view.View;
import android.widget.ImageView;

public interface IFoxTempletInfoFeedAd {
    void setScaleType(ImageView.ScaleType scaleType);

    void setImageSize(float width, float height);

    void setTextSize(float textSize);

    void setTextColor(int textColor);

    void setImageMargin(int left, int top, int right, int bottom);

    View getView();

    void destroy();

    int getSpecType();
}
