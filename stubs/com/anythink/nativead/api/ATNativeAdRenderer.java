// Stand-in for AnyThink/TopOn's native ad renderer interface (the app renders the ad's views).
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer<T> {
    View createView(Context context, int networkType);

    void renderAdView(View view, T ad);
}
