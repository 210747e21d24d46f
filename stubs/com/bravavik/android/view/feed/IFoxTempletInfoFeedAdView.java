// Stand-in for the ad SDK's templated feed card interface.
package com.bravavik.android.view.feed;

import com.bravavik.android.view.holder.FoxTempletInfoFeedHolder;
import com.bravavik.android.view.video.bean.FoxResponseBean;

public interface IFoxTempletInfoFeedAdView extends IFoxTempletInfoFeedAd {
    void setData(FoxResponseBean.DataBean data);

    void setListener(FoxTempletInfoFeedHolder.LoadInfoAdListener listener);
}
