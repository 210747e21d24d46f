/*
 * Answers the page's "getInfo" call with a JSON object of host details: SDK version, app name,
 * manufacturer, model and Android ID. The call's data object is ignored.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import android.os.Build;
import android.util.Log;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoJsBridgeHandler extends BaseJsBridgeHandler {

    public GetInfoJsBridgeHandler(BaseJsBridgeWebView webView, H5CallBack mJsBridgeCallBack) {
        super(webView, mJsBridgeCallBack);
    }

    @Override
    public void callBack(final JSONObject msg, CallBackFunction function) {
        Log.v(TAG, "====callBack=======");
        if (function != null){
            try {
                JSONObject object = new JSONObject();
                // Prefixing "" turns every value into text, so a null value is sent as the string
                // "null" instead of dropping the key.
                object.put("sdkVersion", "" + FoxBaseCommonUtils.getSDKVersionName());
                object.put("appName", "" + FoxBaseCommonUtils.getAppName());
                object.put("manufacturer", "" + Build.MANUFACTURER);
                object.put("model", "" + FoxBaseCommonUtils.getModel());
                object.put("androidId", "" + FoxBaseCommonUtils.getAndroidID());

                function.onCallBack(object.toString());
            } catch (JSONException e) {
                // If building the object fails, the error is only printed and the page's call gets
                // no reply.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getName() {
        return "getInfo";
    }
}
