/*
 * Forwards the page's "changeActivity" call, with the web view's type and the call's data object,
 * to H5CallBack.changeActivity. It never answers through function, and the call is dropped when no
 * H5CallBack was supplied.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import android.util.Log;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONObject;

/**
 * 切换 activity
 */
public class ChangeActivityJsBridgeHandler extends BaseJsBridgeHandler {

    public ChangeActivityJsBridgeHandler(BaseJsBridgeWebView webView, H5CallBack mJsBridgeCallBack) {
        super(webView, mJsBridgeCallBack);
    }

    @Override
    public void callBack(final JSONObject msg, CallBackFunction function) {
        Log.v(TAG, "====callBack=======");
        if (mJsBridgeCallBack != null){
            mJsBridgeCallBack.changeActivity(mWebView.getWebViewType(), msg);
        }
    }

    @Override
    public String getName() {
        return "changeActivity";
    }
}
