/*
 * Builds device-tagged JSON event reports and sends them as asynchronous POST requests. A caller
 * gets an instance from build with an event type (SHOW or CLICK, or any other int) and optionally
 * a code. It then chains set calls to add string pairs and calls one of the four post methods.
 * Each post method copies the pairs into a JSON body, adds fixed device and platform fields, and
 * posts it to its own FoxBaseUrl endpoint. The callbacks ignore the result and exceptions are only
 * printed, so callers get no outcome back; the pairs stay on the instance, so it can be posted
 * again.
 */
package com.bravavik.android.base.util;

import android.annotation.SuppressLint;
import android.os.Build;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.data.FoxBaseSdkDsmLogRspBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FoxBaseMaidianUtil {



    private String TAG = "FoxBaseMaidianUtil";
    private String mCode = "0";
    /**
     * Both constructors overwrite this default. The value is sent as "type" by post, postDownload
     * and postDeepLinkStartLog, but postCheck leaves it out.
     */
    private int type = SHOW;
    public static final int SHOW = 1;
    public static final int CLICK = 2;

    /**
     * This map is created lazily by set, post, postCheck or postDownload. Setting the same key
     * again replaces the earlier value.
     */
    private Map<String, String> mMap;

    private FoxBaseMaidianUtil(int type) {
        this.type = type;
    }

    private FoxBaseMaidianUtil(String code, int type) {
        this.mCode = code;
        this.type = type;
    }

    /**
     * Here mCode keeps its default of "0".
     */
    public static FoxBaseMaidianUtil build(int type) {

        return new FoxBaseMaidianUtil(type);

    }

    public static FoxBaseMaidianUtil build(String code, int type) {

        return new FoxBaseMaidianUtil(code, type);

    }

    /**
     * Returns this so calls can be chained, as in build(CLICK).set("a", "1").set("b", "2").post().
     */
    public FoxBaseMaidianUtil set(String key, String value) {
        if (mMap == null) {
            mMap = new HashMap();
        }
        mMap.put(key, value);
        return this;
    }

    /**
     * Copies every entry into the map. HashMap.putAll throws NullPointerException if map is null.
     */
    public FoxBaseMaidianUtil set(Map<String, String> map) {
        if (mMap == null) {
            mMap = new HashMap();
        }
        mMap.putAll(map);
        return this;
    }


    /**
     * @Description 上传数据
     */
    @SuppressLint("CheckResult")
    public void post() {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        try {


            JSONObject jsonObject = new JSONObject();
            JSONObject json = new JSONObject();

            if (mMap != null && mMap.size() != 0) {
                // The caller's pairs go in first, so any fixed field written below with the same
                // key replaces them. Concatenating with "" turns a null value into the string
                // "null".
                for (Map.Entry<String, String> entry : mMap.entrySet()) {//mMap数据循环添加
                    String key = entry.getKey();
                    String value = entry.getValue();
                    json.put(key, "" + value);
                }
            }
            json.put("version","3.0.2.5");
            json.put("device_id", FoxBaseCommonUtils.getIMEI());
            json.put("device_type", "" + FoxBaseCommonUtils.getPhoneType());
            json.put("connection_type", "" + FoxBaseCommonUtils.getNetworkType());
            json.put("os_type", "Android");
            json.put("os_version", "" + Build.VERSION.RELEASE);
            json.put("brand_name", android.os.Build.MANUFACTURER);
            json.put("ua", FoxBaseCommonUtils.getUserAgent());

            // The body is nested, for example {"json":{...pairs and device
            // fields...},"type":2,"group":"1"}, with group always the string "1".
            jsonObject.put("json", json);
            jsonObject.put("type", type);
            jsonObject.put("group", "1");
            // execute is asynchronous, so post returns before the request completes. onSuccess
            // discards the response body.
            OkGo.<String>post(FoxBaseUrl.BASE_SDK_ENGINE_LOG).upJson(jsonObject)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Errors are only passed to the base callback and are not reported to
                            // the caller.
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @Description 上传数据
     */
    @SuppressLint("CheckResult")
    public void postCheck() {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        try {
            // Unlike post, this body is flat and has no type or group. It names the device field
            // deviceId and reads oaid from the shared-preference store, with an empty default.
            JSONObject json = new JSONObject();
            if (mMap != null && mMap.size() != 0) {
                for (Map.Entry<String, String> entry : mMap.entrySet()) {//mMap数据循环添加
                    String key = entry.getKey();
                    String value = entry.getValue();
                    json.put(key, "" + value);
                }
            }
            json.put("deviceId", "" + FoxBaseCommonUtils.getIMEI());
            json.put("oaid", "" + FoxBaseSPUtils.getInstance().getString("tuia_sdk_app_oaid", ""));
            json.put("version","3.0.2.5");
            json.put("os_type", "Android");
            json.put("os_version", "" + Build.VERSION.RELEASE);
            json.put("brand_name", android.os.Build.MANUFACTURER);


            // postCheck sends to BASE_SDK_TEST_LOG rather than the endpoint used by post.
            OkGo.<String>post(FoxBaseUrl.BASE_SDK_TEST_LOG).upJson(json)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    @SuppressLint("CheckResult")
    public void postDownload(FoxBaseSdkDsmLogRspBean mSdkDsmLogRspBean) {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        try {


            JSONObject json = new JSONObject();

            if (mMap != null && mMap.size() != 0) {
                for (Map.Entry<String, String> entry : mMap.entrySet()) {//mMap数据循环添加
                    String key = entry.getKey();
                    String value = entry.getValue();
                    json.put(key, "" + value);
                }
            }

            // The bean is optional, and when it is null these six keys are simply absent. When
            // present, its values replace map pairs with the same keys, and the fixed fields below
            // replace both.
            if(mSdkDsmLogRspBean != null){
                json.put("dsm", mSdkDsmLogRspBean.getDsm());
                json.put("consumer_id", mSdkDsmLogRspBean.getConsumerId());
                json.put("activity_id", mSdkDsmLogRspBean.getActivityId());
                json.put("app_id", mSdkDsmLogRspBean.getAppId());
                json.put("order_id", mSdkDsmLogRspBean.getOrderId());
                json.put("slot_id", mSdkDsmLogRspBean.getSlotId());
            }


            json.put("device_id", "" + FoxBaseCommonUtils.getIMEI());
            // The same IMEI value is sent under both device_id and imei.
            json.put("imei", "" + FoxBaseCommonUtils.getIMEI());
            json.put("app_key", "" + FoxBaseCommonUtils.getAppKey());
            json.put("oaid", "" + FoxBaseOAUtils.getOAID(FoxBaseSDK.getContext()));
            json.put("sdk_version", "3.0.2.5");
            json.put("os_type", "Android");
            json.put("os_version", "" + Build.VERSION.RELEASE);
            json.put("type", type);
            // tcid comes from the shared-preference store and falls back to an empty string.
            json.put("tcid", FoxBaseSPUtils.getInstance().getString("tcid",""));
            json.put("brand_name", android.os.Build.MANUFACTURER);
            // This posts to the same BASE_SDK_SCMLOG endpoint as postDeepLinkStartLog, but with
            // device and bean fields added.
            OkGo.<String>post(FoxBaseUrl.BASE_SDK_SCMLOG).upJson(json)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }








    /**
     * @Description 上传数据
     */
    public void postDeepLinkStartLog() {
        try {
            JSONObject json = new JSONObject();
            // This method never creates mMap, so the null check is required. With no set calls the
            // body holds only the fixed fields.
            if (mMap != null && mMap.size() != 0) {
                for (Map.Entry<String, String> entry : mMap.entrySet()) {//mMap数据循环添加
                    String key = entry.getKey();
                    String value = entry.getValue();
                    json.put(key, "" + value);
                }
            }
            json.put("imei", "" + FoxBaseCommonUtils.getIMEI());
            json.put("oaid", "" + FoxBaseOAUtils.getOAID(FoxBaseSDK.getContext()));
            json.put("sdk_version", "3.0.2.5");
            json.put("type", type);
            // operateType "102" and an empty act_url are fixed and override any pairs set with
            // those keys.
            json.put("operateType", "102");
            json.put("act_url", "");
            OkGo.<String>post(FoxBaseUrl.BASE_SDK_SCMLOG).upJson(json)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
