// Stand-in for the ad SDK's left image feed card (spec type 3).
package com.bravavik.android.view.feed;

import android.content.Context;

public class FoxTempletInfoFeedLeftImageView extends FoxTempletInfoFeedCardView {
    public FoxTempletInfoFeedLeftImageView(Context context) {
        super(context, 3, HORIZONTAL, true);
    }
}
