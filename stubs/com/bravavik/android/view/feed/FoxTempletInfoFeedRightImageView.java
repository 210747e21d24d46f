// Stand-in for the ad SDK's right image feed card (spec type 1).
package com.bravavik.android.view.feed;

import android.content.Context;

public class FoxTempletInfoFeedRightImageView extends FoxTempletInfoFeedCardView {
    public FoxTempletInfoFeedRightImageView(Context context) {
        super(context, 1, HORIZONTAL, false);
    }
}
