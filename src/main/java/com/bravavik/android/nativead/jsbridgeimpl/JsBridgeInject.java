/*
 * Lets a page in a BaseJsBridgeWebView call native code by name. Each inject overload builds a
 * JsBridgeList from the web view and H5CallBack, takes its handler list, and registers one
 * BridgeHandler per handler under that handler's getName(). Each BridgeHandler parses the incoming
 * string, takes its "data" object, and passes it with the reply function to the handler's
 * callBack. On any exception it instead sends an error JSON through that handler's callH5Msg under
 * the name "error". The two overloads differ only in the Ad given to getCommHandlers and in one
 * log line.
 */
package com.bravavik.android.nativead.jsbridgeimpl;

import android.util.Log;

import com.bravavik.android.nativead.Ad;
import com.bravavik.android.nativead.jsbridge.BridgeHandler;
import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.handler.BaseJsBridgeHandler;
import com.bravavik.android.nativead.jsbridgeimpl.handler.JsBridgeList;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class JsBridgeInject {

    private static final String TAG = "JsBridgeInject";

    /**
     * Passes null as the ad, so the "getActInfo" handler registered here always replies with an
     * empty string.
     */
    public void inject(BaseJsBridgeWebView webView, final H5CallBack mH5CallBack) {

        JsBridgeList jsBridgeList = new JsBridgeList(webView, mH5CallBack);
        List<BaseJsBridgeHandler> handlerList = jsBridgeList.getCommHandlers(null);
        // Each anonymous BridgeHandler captures its own loop handler, so each registered name
        // dispatches only to the handler it came from.
        for (final BaseJsBridgeHandler jsBridgeHandler : handlerList) {
            webView.registerHandler(jsBridgeHandler.getName(), new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.i(TAG, "handler = " + jsBridgeHandler.getName() + ", data from web = " + data);
                    try {
                        // The page must send an object with an object under "data":
                        // {"data":{"type":"modal"}} hands {"type":"modal"} to the handler. A
                        // missing "data" key, a non-object value or unparseable text throws and
                        // goes to the catch.
                        JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
                        jsBridgeHandler.callBack(jsonObject, function);
                    } catch (Exception e) {
                        // Exception also catches runtime errors thrown inside a handler's
                        // callBack. In every such case the page's reply function is not called,
                        // and the error is sent as a separate "error" call.
                        Log.e(TAG, e.getMessage());
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The error payload always carries code -200, an empty data string,
                            // and a fixed prefix followed by the exception message.
                            jsonObject.put("code",-200);
                            jsonObject.put("data","");
                            jsonObject.put("message","js调用本地方法发生如下错误:" + e.getMessage());
                            // 给前端发消息
                            jsBridgeHandler.callH5Msg("error",jsonObject.toString());
                        } catch (JSONException jsonException) {
                            // If the error JSON cannot be built, the failure is only printed and
                            // the page receives nothing.
                            jsonException.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * Same flow as the overload above, but this ad reaches GetActInfoJsBridgeHandler, and the web
     * view type is logged first.
     */
    public void inject(Ad ad, BaseJsBridgeWebView webView, final H5CallBack mH5CallBack) {

        Log.v(TAG, webView.getWebViewType()+"=====inject======");
        JsBridgeList jsBridgeList = new JsBridgeList(webView, mH5CallBack);
        List<BaseJsBridgeHandler> handlerList = jsBridgeList.getCommHandlers(ad);
        for (final BaseJsBridgeHandler jsBridgeHandler : handlerList) {
            webView.registerHandler(jsBridgeHandler.getName(), new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    Log.i(TAG, "handler = " + jsBridgeHandler.getName() + ", data from web = " + data);
                    try {
                        // Parsing and error handling match the Ad-less overload, so a change to
                        // one should be copied to the other.
                        JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
                        jsBridgeHandler.callBack(jsonObject, function);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code",-200);
                            jsonObject.put("data","");
                            jsonObject.put("message","js调用本地方法发生如下错误:" + e.getMessage());
                            // 给前端发消息
                            jsBridgeHandler.callH5Msg("error",jsonObject.toString());
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                }
            });
        }

    }

}
