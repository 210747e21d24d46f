/*
 * Forwards the page's "modalShow" call, with the web view's type and data object, to
 * H5CallBack.modalShow. Unlike most handlers here, it also answers the page.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import android.util.Log;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

public class MoadlShowJsBridgeHandler extends BaseJsBridgeHandler {

    public MoadlShowJsBridgeHandler(BaseJsBridgeWebView webView, H5CallBack mJsBridgeCallBack) {
        super(webView, mJsBridgeCallBack);
    }

    @Override
    public void callBack(final JSONObject msg, CallBackFunction function) {
        Log.v(TAG, "====callBack======= MoadlShowJsBridgeHandler");
        if (mJsBridgeCallBack != null){
            mJsBridgeCallBack.modalShow(mWebView.getWebViewType(), msg);
        }
        // The text "close" is sent after modalShow returns and also when no H5CallBack exists, so
        // the page is answered even if no native code handled the call.
        if (function != null){
            function.onCallBack("close");
        }
    }

    @Override
    public String getName() {
        return "modalShow";
    }
}
