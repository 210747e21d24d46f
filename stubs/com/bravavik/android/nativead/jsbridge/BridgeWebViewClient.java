// Stand-in for the JsBridge library's WebViewClient: takes the page's bridge messages out of URL loading.
package com.bravavik.android.nativead.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;

public class BridgeWebViewClient extends WebViewClient {

    private final BaseJsBridgeWebView webView;

    public BridgeWebViewClient(BaseJsBridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BaseJsBridgeWebView.MESSAGE_URL)) {
            webView.handleMessage(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl("javascript:" + BaseJsBridgeWebView.BRIDGE_JS);
    }
}
