/*
 * Forwards the page's "jumpToLand" call to H5CallBack.jump2Land with the web view's type and data
 * object. The page must use "jumpToLand", not the class or method name. No reply is sent, and the
 * call is dropped without an H5CallBack.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

public class Jump2LandJsBridgeHandler extends BaseJsBridgeHandler {

    public Jump2LandJsBridgeHandler(BaseJsBridgeWebView webView, H5CallBack mJsBridgeCallBack) {
        super(webView, mJsBridgeCallBack);
    }

    @Override
    public void callBack(final JSONObject msg, CallBackFunction function) {
        if (mJsBridgeCallBack != null){
            mJsBridgeCallBack.jump2Land(mWebView.getWebViewType(), msg);
        }
    }

    @Override
    public String getName() {
        return "jumpToLand";
    }
}
