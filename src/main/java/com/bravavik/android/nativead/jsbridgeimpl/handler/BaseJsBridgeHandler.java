/*
 * Abstract base for the named handlers a page can invoke. Each subclass gives its bridge name
 * through getName() and does its work in callBack, using the web view and H5CallBack set at
 * construction. callH5Msg sends a JSON string the other way, from native code to the page.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsBridgeHandler {

    protected BaseJsBridgeWebView mWebView;
    protected H5CallBack mJsBridgeCallBack;
    /**
     * Set from the runtime class, so inherited log lines name the concrete handler.
     */
    public String TAG;

    public BaseJsBridgeHandler(BaseJsBridgeWebView webView, H5CallBack mJsBridgeCallBack) {
        mWebView = webView;
        this.mJsBridgeCallBack = mJsBridgeCallBack;
        TAG = getClass().getSimpleName();
    }

    /**
     * msg is the "data" object of the page's call. Subclasses check function for null before
     * replying with it.
     */
    public abstract void callBack(final JSONObject msg, CallBackFunction function);
    public abstract String getName();

    /**
     * msg must parse as a JSON object, otherwise the error is printed and nothing is sent. Nothing
     * is sent when there is no web view either, and the page's answer is discarded by the empty
     * callback.
     */
    public void callH5Msg(String functionName, String msg) {
        try {
            // 校验 msg 是否为 json 格式
            new JSONObject(msg);
            if (mWebView != null){
                mWebView.callHandler(functionName, msg, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
