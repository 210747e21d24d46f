// Stand-in for the ad SDK's interface of web view events handed to the ad.
package com.bravavik.android.nativead.jsbridgeimpl.interfaces;

import android.webkit.WebView;

public interface WebViewCallBack {
    void close(int webViewType);

    void onPageFinished(WebView webView, int webViewType);
}
