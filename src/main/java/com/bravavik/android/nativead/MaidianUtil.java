/*
 * Builds and sends one analytics event per instance. build names the event and the ad, set adds
 * string fields, and post adds device, app and ad identifiers before sending the JSON in an OkGo
 * POST. Calls must go build, then any number of set, then post. Because post adds its fixed fields
 * after the custom ones, a custom key named like a fixed field is overwritten. Errors are printed
 * and swallowed, and the response is ignored.
 */
package com.bravavik.android.nativead;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.okgo.request.PostRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.nativead.util.AdLogUtils;

import org.json.JSONObject;

public class MaidianUtil {

    private String TAG = "MaidianUtil";

    private JSONObject mJSONObject;
    private String mEvent = "";
    private Ad mAd;
    private MaidianUtil(String event, Ad ad) {
        this.mEvent = event;
        this.mAd = ad;
    }


    public static MaidianUtil build(String event, Ad ad) {
        return new MaidianUtil(event, ad);
    }


    /**
     * Returns this so calls can be chained. The JSON object is created on first use, and setting
     * the same key twice keeps the last value.
     */
    public MaidianUtil set(String key, String value) {
        try {
            if (mJSONObject == null) {
                mJSONObject = new JSONObject();
            }
            mJSONObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }


    @SuppressLint("CheckResult")
    public void post() {
        try {
            // Events with no Ad or an empty event name are logged locally and never sent.
            if (mAd == null) {
                AdLogUtils.vTag(TAG, "mAd IS NULL");
                return;
            }

            if (TextUtils.isEmpty(mEvent)) {
                AdLogUtils.vTag(TAG, "CODE IS NULL");
                return;
            }

            if (mJSONObject == null) {
                mJSONObject = new JSONObject();
            }
            mJSONObject.put("event", mEvent + "");
            mJSONObject.put("sdkVersion", "3.0.2.5");
            mJSONObject.put("appName", FoxBaseCommonUtils.getAppName() + "");
            mJSONObject.put("manufacturer", Build.MANUFACTURER + "");
            mJSONObject.put("model",  FoxBaseCommonUtils.getModel() + "");
            mJSONObject.put("androidId",  FoxBaseCommonUtils.getAndroidID() + "");
            mJSONObject.put("osVersion",  FoxBaseCommonUtils.getSDKVersionName() + "");

            // mAd is non-null here. Each value is joined with an empty string, so a null getter
            // result is sent as the text "null".
            mJSONObject.put("appKey",  mAd == null ? "" : mAd.getAppKey() + "");
            mJSONObject.put("slotId",  mAd == null ? "" : mAd.getSlotId() + "");
            mJSONObject.put("deviceId",  mAd == null ? "" : mAd.getDeviceId() + "");
            mJSONObject.put("userId",  mAd == null ? "" : mAd.getUserId() + "");

            mJSONObject.put("timestamp", System.currentTimeMillis() + "");
            mJSONObject.put("sdkType", "android");//iOS的话传ios
            // type is "insert" when the ad has an AdWrap and "pop" otherwise.
            mJSONObject.put("type", mAd.getAdWrap() == null ? "pop" : "insert");


            String url = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = "https://analytics.example/native/sdk/event/log";
            } else {
                url = "https://analytics.example/native/sdk/event/log";
            }

            // The request is tagged with this builder. Its success callback is empty, so the
            // response body is discarded and failures are not retried.
            PostRequest<String> request = OkGo.<String>post(url)
                    .tag(MaidianUtil.this);
            request.upJson(mJSONObject.toString()).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
