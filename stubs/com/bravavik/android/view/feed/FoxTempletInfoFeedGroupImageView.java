// Stand-in for the ad SDK's three-image group feed card (spec type 4).
package com.bravavik.android.view.feed;

import android.content.Context;

public class FoxTempletInfoFeedGroupImageView extends FoxTempletInfoFeedCardView {
    public FoxTempletInfoFeedGroupImageView(Context context) {
        super(context, 4, VERTICAL, false);
    }
}
