// Stand-in for the ad SDK's feed card layouts: a title and an image, side by side or stacked.
package com.bravavik.android.view.feed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.android.view.holder.FoxTempletInfoFeedHolder;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxStringUtil;

abstract class FoxTempletInfoFeedCardView extends LinearLayout implements IFoxTempletInfoFeedAdView {
    private final int mSpecType;
    private final TextView mTitle;
    private final FoxImageView mImage;

    FoxTempletInfoFeedCardView(Context context, int specType, int orientation, boolean imageFirst) {
        super(context);
        mSpecType = specType;
        setOrientation(orientation);
        mTitle = new TextView(context);
        mImage = new FoxImageView(context);
        addView(imageFirst ? mImage : mTitle);
        addView(imageFirst ? mTitle : mImage);
    }

    @Override
    public void setData(FoxResponseBean.DataBean data) {
        mTitle.setText(data.getExtTitle());
        mImage.setImageUrl(FoxStringUtil.appandUrl(data.getImageUrl()), 0);
    }

    @Override
    public void setListener(FoxTempletInfoFeedHolder.LoadInfoAdListener listener) {
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        mImage.setScaleType(scaleType);
    }

    @Override
    public void setImageSize(float width, float height) {
        mImage.setLayoutParams(new LayoutParams((int) width, (int) height));
    }

    @Override
    public void setTextSize(float textSize) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public void setTextColor(int textColor) {
        mTitle.setTextColor(textColor);
    }

    @Override
    public void setImageMargin(int left, int top, int right, int bottom) {
        LayoutParams lp = (LayoutParams) mImage.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        mImage.setLayoutParams(lp);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destroy() {
        removeAllViews();
    }

    @Override
    public int getSpecType() {
        return mSpecType;
    }
}
