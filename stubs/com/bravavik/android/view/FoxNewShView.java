// Stand-in for the ad SDK's splash view: the ad image with optional skip button and ad mark.
package com.bravavik.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravavik.android.view.holder.FoxNativeSplashHolder;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.video.bean.FoxResponseBean;

public class FoxNewShView extends FrameLayout {
    private final FoxImageView mImage;
    private final TextView mSkip;
    private final TextView mAdMark;
    private FoxNativeSplashHolder.LoadSplashAdListener mListener;
    private FoxResponseBean.DataBean mData;

    public FoxNewShView(Context context) {
        super(context);
        mImage = new FoxImageView(context);
        addView(mImage);
        mSkip = new TextView(context);
        mSkip.setText("跳过");
        addView(mSkip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mAdMark = new TextView(context);
        mAdMark.setText("广告");
        addView(mAdMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setAdListener(FoxNativeSplashHolder.LoadSplashAdListener listener) {
        mListener = listener;
    }

    public void setData(FoxResponseBean.DataBean data) {
        mData = data;
    }

    public FoxResponseBean.DataBean getData() {
        return mData;
    }

    public void setImageUrl(String url) {
        mImage.setImageUrl(url, 0);
    }

    public void setTimeViewIsDisplay(boolean display) {
        mSkip.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void setAdViewIsDisplay(boolean display) {
        mAdMark.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void destroy() {
        removeAllViews();
        mListener = null;
    }
}
