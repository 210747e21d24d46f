// Stand-in for the ad SDK's JsBridge web view: per-view handlers, javascript: calls out, jsbridge://message/ loads in.
package com.bravavik.android.nativead.jsbridgeimpl;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.bravavik.android.nativead.jsbridge.BridgeHandler;
import com.bravavik.android.nativead.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BaseJsBridgeWebView extends WebView {

    public static final String MESSAGE_URL = "jsbridge://message/";
    /** Page side of the bridge: window.WebViewJavascriptBridge with registerHandler/callHandler. */
    public static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var h={},c={},n=0;"
            + "function send(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_URL + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.remove()},0)}"
            + "window.WebViewJavascriptBridge={registerHandler:function(k,f){h[k]=f},"
            + "callHandler:function(k,d,f){var m={handlerName:k,data:d};if(f){m.callbackId='cb_'+(++n);c[m.callbackId]=f}send(m)},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);if(m.responseId){var f=c[m.responseId];"
            + "delete c[m.responseId];if(f)f(m.responseData);return}"
            + "var r=function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:d})};"
            + "if(h[m.handlerName])h[m.handlerName](m.data,r)}}})();";

    private final int webViewType;
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private long callbackCount;

    public BaseJsBridgeWebView(Context context, int webViewType) {
        super(context);
        this.webViewType = webViewType;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public int getWebViewType() {
        return webViewType;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction function) {
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", handlerName);
            m.put("data", data);
            if (function != null) {
                String id = "java_cb_" + (++callbackCount);
                callbacks.put(id, function);
                m.put("callbackId", id);
            }
        } catch (JSONException e) {
            return;
        }
        send(m);
    }

    /** A message the page sent through the client's URL loading. */
    public void handleMessage(String url) {
        try {
            JSONObject m = new JSONObject(Uri.decode(url.substring(MESSAGE_URL.length())));
            String responseId = m.optString("responseId");
            if (!responseId.isEmpty()) {
                CallBackFunction f = callbacks.remove(responseId);
                if (f != null) f.onCallBack(m.optString("responseData"));
                return;
            }
            BridgeHandler handler = handlers.get(m.optString("handlerName"));
            if (handler == null) return;
            final String callbackId = m.optString("callbackId");
            handler.handler(m.optString("data"), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId.isEmpty()) return;
                    JSONObject r = new JSONObject();
                    try {
                        r.put("responseId", callbackId);
                        r.put("responseData", data);
                    } catch (JSONException e) {
                        return;
                    }
                    send(r);
                }
            });
        } catch (JSONException e) {
            Log.w("BaseJsBridgeWebView", "bad bridge message " + url);
        }
    }

    /** The page gets the JSON as a string argument; "%" is escaped since javascript: URLs are percent-decoded. */
    private void send(JSONObject m) {
        String arg = JSONObject.quote(m.toString()).replace("%", "%25");
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + arg + ");");
    }
}
