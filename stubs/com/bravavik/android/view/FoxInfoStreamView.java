// Stand-in for the ad SDK's info-stream view: the ad image of the served data.
package com.bravavik.android.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.bravavik.android.view.holder.FoxNativeInfoHolder;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxStringUtil;

public class FoxInfoStreamView extends FrameLayout {
    private final FoxImageView mImage;
    private FoxNativeInfoHolder.LoadInfoAdListener mListener;
    private FoxResponseBean.DataBean mData;
    private boolean mClicked;
    private int mSlotId;

    public FoxInfoStreamView(Context context) {
        super(context);
        mImage = new FoxImageView(context);
        addView(mImage);
    }

    public void setAdListener(FoxNativeInfoHolder.LoadInfoAdListener listener) {
        mListener = listener;
    }

    public void setData(FoxResponseBean.DataBean data) {
        mData = data;
    }

    public FoxResponseBean.DataBean getData() {
        return mData;
    }

    public void setIs_clicked(boolean clicked) {
        mClicked = clicked;
    }

    public void dealViewUI(FoxResponseBean.DataBean data) {
        mImage.setImageUrl(FoxStringUtil.appandUrl(data.getImageUrl()), 0);
    }

    public void setSlotId(int slotId) {
        mSlotId = slotId;
    }

    public void destroy() {
        removeAllViews();
        mListener = null;
    }
}
