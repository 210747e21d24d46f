// Stand-in for the ad SDK's "my prizes" popup: the reward-record web view.
package com.bravavik.android.nativead;

import android.app.Activity;

import com.bravavik.android.base.util.xpopup.core.BasePopupView;

public class AdMyPrizeDialog extends BasePopupView {
    private final AdWebView webView;

    public AdMyPrizeDialog(Activity activity, AdWebView webView) {
        super(activity);
        this.webView = webView;
        setContent(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
