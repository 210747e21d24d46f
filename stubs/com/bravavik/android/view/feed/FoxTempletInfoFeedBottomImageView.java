// Stand-in for the ad SDK's bottom image feed card (spec type 2).
package com.bravavik.android.view.feed;

import android.content.Context;

public class FoxTempletInfoFeedBottomImageView extends FoxTempletInfoFeedCardView {
    public FoxTempletInfoFeedBottomImageView(Context context) {
        super(context, 2, VERTICAL, false);
    }
}
