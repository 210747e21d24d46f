// Stand-in for the ad SDK's text-link view: the served title as a line of text.
package com.bravavik.android.view;

import android.content.Context;
import android.widget.TextView;

import com.bravavik.android.view.interfaces.FoxTextLinkHolder;
import com.bravavik.android.view.video.bean.FoxResponseBean;

public class FoxTextLinkView extends TextView {
    private FoxTextLinkHolder.LoadInfoAdListener mListener;
    private FoxResponseBean.DataBean mData;
    private boolean mClicked;
    private String mSlotId;

    public FoxTextLinkView(Context context) {
        super(context);
    }

    public void setAdListener(FoxTextLinkHolder.LoadInfoAdListener listener) {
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
        setText(data.getExtTitle());
    }

    public void setSlotId(String slotId) {
        mSlotId = slotId;
    }

    public void destroy() {
        setText(null);
        mListener = null;
    }
}
