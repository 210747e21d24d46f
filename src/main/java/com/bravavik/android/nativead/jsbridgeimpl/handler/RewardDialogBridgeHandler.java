/*
 * Handles the page's "beforeModalShow" call by setting two opposing display flags on H5CallBack
 * from the data's "type" field. It never replies.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import com.bravavik.android.nativead.jsbridge.CallBackFunction;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardDialogBridgeHandler extends BaseJsBridgeHandler {

    public RewardDialogBridgeHandler(BaseJsBridgeWebView webView, H5CallBack mJsBridgeCallBack) {
        super(webView, mJsBridgeCallBack);
    }

    @Override
    public void callBack(final JSONObject msg, CallBackFunction function) {

        if (mJsBridgeCallBack != null){
            try {
                // {"type":"modal"} sets the reward flag true and the land page flag false, and
                // "landpage" does the reverse. Any other value, including "Modal", changes neither
                // flag. A missing "type" throws here, and the error is only printed, so
                // JsBridgeInject's error message to the page is not sent.
                String type = msg.getString("type");
                if (type.equals("modal")){
                    mJsBridgeCallBack.setRewardShow(true);
                    mJsBridgeCallBack.setLandPageShow(false);
                }else if (type.equals("landpage")){
                    mJsBridgeCallBack.setLandPageShow(true);
                    mJsBridgeCallBack.setRewardShow(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getName() {
        return "beforeModalShow";
    }

}
