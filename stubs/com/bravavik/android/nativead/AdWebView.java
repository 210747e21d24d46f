// Stand-in for the ad SDK's ad web view: a bridge web view of one type (100 activity, 200 reward, 300 reward record).
package com.bravavik.android.nativead;

import android.content.Context;

import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;

public class AdWebView extends BaseJsBridgeWebView {
    public AdWebView(Context context, int webViewType) {
        super(context, webViewType);
    }
}
