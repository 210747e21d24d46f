/*
 * Loads one native info-stream ad. Each loadInfoAd overload ends in the four-argument version,
 * which records the listener and whether a live Activity was given. InfoAdRequest then builds a
 * fresh FoxInfoStreamView, signs a POST to the configured host and fills that view from the
 * response. Success hands the filled view to infoAdSuccess, and each failure path goes through
 * requestFailed. destroy releases only the most recently created view.
 */
package com.bravavik.android.view.holder;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.AutoConfig;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.request.PostRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.FoxInfoStreamView;
import com.bravavik.android.view.interfaces.ServingCallback;
import com.bravavik.android.view.video.bean.FoxResponseBean;

public class FoxNativeInfoHolderImpl implements FoxNativeInfoHolder {
    /**
     * True only when the last load received an unfinished Activity; it then adds isSupportApk=1 to
     * the request.
     */
    private boolean isSupportApk = false;

    private String mAppKey;
    private String mAppSecret;
    /**
     * Replaced on every request, so destroy reaches only the latest view.
     */
    FoxInfoStreamView mFoxInfoView;
    private FoxResponseBean mFoxResponseBean;
    /**
     * Kept across loads: a later call without an Activity reuses an earlier Activity, and the SDK
     * context is used only while this is still null.
     */
    private Context mContext;
    private FoxResponseBean.DataBean mData;

    private LoadInfoAdListener mLoadInfoAdListener;

    @Override
    public void setConfigInfo(String appKey, String appSecret) {
        this.mAppKey = appKey;
        this.mAppSecret = appSecret;
    }

    @Override
    public void loadInfoAd(final int adslot_id, @NonNull final LoadInfoAdListener loadInfoAdListener) {
        // Overloads without a userId pass an empty string, which the isEmpty checks treat as no
        // userId, so no parameter or URL suffix is added.
        loadInfoAd(null, adslot_id, "", loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(final int adslot_id, final String userId,
                           @NonNull final LoadInfoAdListener loadInfoAdListener) {
        loadInfoAd(null, adslot_id, userId, loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(final Activity activity, final int adslot_id,
                           @NonNull final LoadInfoAdListener loadInfoAdListener) {
        loadInfoAd(activity, adslot_id, "", loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(final Activity activity, final int adslot_id, final String userId,
                           @NonNull final LoadInfoAdListener loadInfoAdListener) {

        // A finishing Activity counts as none: isSupportApk becomes false and mContext keeps
        // whatever it held before.
        if (activity != null && !activity.isFinishing()) {
            this.mContext = activity;
            this.isSupportApk = true;
        } else {
            this.isSupportApk = false;
        }
        // Stored before the request because the view, the callbacks and requestFailed all read
        // this field rather than the parameter.
        this.mLoadInfoAdListener = loadInfoAdListener;
        InfoAdRequest(adslot_id, userId);
    }

    private void InfoAdRequest(final int adslot_id, final String userId) {
        if (mContext == null) {
            mContext = FoxBaseSDK.getContext();
        }
        // The listener is attached to the new view before validation, so even a failed call leaves
        // a view that destroy will release.
        mFoxInfoView = new FoxInfoStreamView(mContext);
        mFoxInfoView.setAdListener(mLoadInfoAdListener);
        try {

            // If either value is empty, both are replaced with the SDK-wide values, so a
            // configured key is never paired with a default secret.
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                mAppKey = FoxBaseCommonUtils.getAppKey();
                mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }

            // Checked after the fallback; slot 0 or still-empty credentials report code 101
            // without sending anything.
            if (adslot_id == 0 || FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                requestFailed(mLoadInfoAdListener,101,"adslot_id或appKey或appSecret参数为空");
                return;
            }

            String md = FoxBaseCommonUtils.getMD(String.valueOf(adslot_id));
            // Math.random() is in [0,1), so the factor is in [1,10) and the truncated result runs
            // from 100000 to 999999; for example 0.5 gives 5.5 * 100000 = 550000.
            int nonce = (int) ((Math.random() * 9 + 1) * 100000);
            long timestamp = System.currentTimeMillis();
            // The secret appears only inside this hash, built in the fixed order appSecret, md,
            // nonce, timestamp; the same md, nonce and timestamp are sent in plain form beside it.
            String signature = FoxBaseCommonUtils.sha1("appSecret=" + this.mAppSecret + "&md=" + md + "&nonce=" + nonce + "&timestamp=" + timestamp);
            // Concatenating with "" turns a null result into the text "null" in device_id.
            String imei = FoxBaseCommonUtils.getIMEI();
            PostRequest<FoxResponseBean> infoPostRequest =
                    OkGo.<FoxResponseBean>post(AutoConfig.getConfigHostUrl())
                            .params("adslotId", adslot_id)
                            .params("appKey", mAppKey)
                            .params("md", md)
                            .params("timestamp", timestamp)
                            .params("nonce", nonce)
                            .params("signature", signature)
                            .params("isimageUrl", "1")
                            .params("sourceType", "1")
                            .params("device_id", "" + imei);
            if (!FoxBaseCommonUtils.isEmpty(userId)) {
                infoPostRequest.params("userId", userId);
            }
            if (isSupportApk) {
                infoPostRequest.params("isSupportApk", "1");
            }
            infoPostRequest.execute(new ServingCallback(true) {
                @Override
                public void onServingDataCorrect(FoxResponseBean.DataBean data) {

                    // The response object is kept and edited in place, so the URL change below is
                    // what the view receives.
                    mData = data;
                    if (!FoxBaseCommonUtils.isEmpty(userId)) { //userId不为空的情况下，且不是直接下载apk时拼接上UserId参数
                        //特殊处理如果是可身直接下载apk则不做处理
                        if (!data.getActivityUrl().endsWith(".apk")) {
                            //如果链接中包含？，拼接符为&
                            if (data.getActivityUrl().contains("?")) {
                                mData.setActivityUrl(data.getActivityUrl() + "&userId=" + userId);
                            } else {
                                mData.setActivityUrl(data.getActivityUrl() + "?userId=" + userId);
                            }
                        }
                    }
                    if (mFoxInfoView != null) {
                        mFoxInfoView.setData(mData);
                        mFoxInfoView.setIs_clicked(false);
                        mFoxInfoView.dealViewUI(mData);
                        mFoxInfoView.setSlotId(adslot_id);
                    }
                    if (mLoadInfoAdListener != null) {
                        mLoadInfoAdListener.infoAdSuccess(mFoxInfoView);
                    }
                }

                @Override
                public void onServingDataError(int code, String msg) {
                    requestFailed(mLoadInfoAdListener, code, msg);
                }
            });
        } catch (Exception e) {
            // An exception thrown anywhere in this block is reported as code 300 with the
            // exception's message, which may be null.
            requestFailed(mLoadInfoAdListener,300,e.getMessage());
        }
    }

    /**
     * Reports one failure through both listener callbacks: onError with the message first, then
     * onFailedToReceiveAd with the code.
     */
    private void requestFailed(final LoadInfoAdListener listener, final int code, final String message){
        if (listener != null){
            listener.onError(message);
            listener.onFailedToReceiveAd(code, message);
        }
    }

    @Override
    public void destroy() {
        // Null until the first load creates a view.
        if (mFoxInfoView != null) {
            mFoxInfoView.destroy();
        }
    }

}
