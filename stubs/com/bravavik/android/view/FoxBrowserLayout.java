// Stand-in for the ad SDK's browser layout: preloads a landing page in a hidden web view.
package com.bravavik.android.view;

import android.webkit.WebView;

import com.bravavik.android.base.FoxBaseSDK;

public class FoxBrowserLayout {
    private static WebView sPreloadView;

    public static void preLoadUrl(String url, String slotId) {
        if (sPreloadView == null) {
            sPreloadView = new WebView(FoxBaseSDK.getContext());
        }
        sPreloadView.loadUrl(url);
    }
}
