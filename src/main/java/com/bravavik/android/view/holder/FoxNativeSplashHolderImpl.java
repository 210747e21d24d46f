/*
 * Loads one native splash ad. loadSplashAd always uses the SDK-wide context, stores the listener
 * and calls splashAdRequest. That method creates a fresh FoxNewShView, signs a POST to the
 * configured host and, on success, fills the view with the data, image URL and the skip-button and
 * icon visibility flags before passing it to splashAdSuccess. Failures go through requestFailed,
 * and destroy releases the most recently created view.
 */
package com.bravavik.android.view.holder;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.AutoConfig;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.request.PostRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.FoxNewShView;
import com.bravavik.android.view.interfaces.ServingCallback;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxStringUtil;

public class FoxNativeSplashHolderImpl implements FoxNativeSplashHolder {

    private Context mContext;
    private String mAppKey;
    private String mAppSecret;
    FoxNewShView mFoxShView;

    private FoxResponseBean.DataBean mSplashData;

    private LoadSplashAdListener mLoadSplashAdListener;
    @Override
    public void setConfigInfo(String appKey, String appSecret) {
        this.mAppKey = appKey;
        this.mAppSecret = appSecret;
    }

    @Override
    public void loadSplashAd(int adslot_id, @NonNull LoadSplashAdListener splashAdListener) {
        // Passes an empty userId, which the isEmpty checks treat as absent.
        loadSplashAd(adslot_id, "", splashAdListener);
    }

    @Override
    public void loadSplashAd(final int adslot_id, final String userId,
                             @NonNull final LoadSplashAdListener loadSplashAdListener) {

        // No Activity is accepted here, so unlike the info holder no isSupportApk parameter is
        // ever sent.
        this.mContext = FoxBaseSDK.getContext();
        this.mLoadSplashAdListener = loadSplashAdListener;
        splashAdRequest(adslot_id, userId);
    }
    private void splashAdRequest(final int adslot_id, final String userId) {
        // A new view on every request; destroy only reaches the latest one.
        mFoxShView = new FoxNewShView(mContext);
        mFoxShView.setAdListener(mLoadSplashAdListener);
        try {
            // Either value empty makes both fall back to the SDK-wide credentials, so the pair
            // always comes from one source.
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                this.mAppKey = FoxBaseCommonUtils.getAppKey();
                this.mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }
            // Slot 0 or missing credentials fail with code 101 before any network call.
            if (adslot_id == 0 || FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                requestFailed(mLoadSplashAdListener, 101,"adslot_id或appKey或appSecret参数为空");
                return;
            }
            String md = FoxBaseCommonUtils.getMD(String.valueOf(adslot_id));
            // Yields 100000 to 999999; for example, Math.random() = 0.25 gives 3.25 * 100000 =
            // 325000.
            int nonce = (int) ((Math.random() * 9 + 1) * 100000);
            long timestamp = System.currentTimeMillis();
            // Same signing order as the request fields: appSecret, md, nonce, timestamp; only the
            // hash carries the secret.
            String signature = FoxBaseCommonUtils.sha1("appSecret=" + mAppSecret + "&md=" + md + "&nonce=" + nonce
                    + "&timestamp=" + timestamp);
            String imei = FoxBaseCommonUtils.getIMEI();
            PostRequest<FoxResponseBean> splashPostRequest =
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
                splashPostRequest.params("userId", userId);
            }
            splashPostRequest.execute(new ServingCallback(true) {
                @Override
                public void onServingDataCorrect(FoxResponseBean.DataBean splashData) {
                    mSplashData = splashData;
                    if (!FoxBaseCommonUtils.isEmpty(userId)) { //userId不为空的情况下拼接上UserId参数
                        //如果链接中包含？，拼接符为&
                        if (splashData.getActivityUrl().contains("?")) {
                            mSplashData.setActivityUrl(splashData.getActivityUrl() + "&userId=" + userId);
                        } else {
                            mSplashData.setActivityUrl(splashData.getActivityUrl() + "?userId=" + userId);
                        }
                    }
                    // mFoxShView needs no null check here because splashAdRequest always assigns
                    // it before the request is sent.
                    mFoxShView.setData(mSplashData);
                    // The view gets the image URL after it passes through FoxStringUtil.appandUrl,
                    // not the raw response value.
                    mFoxShView.setImageUrl(FoxStringUtil.appandUrl(splashData.getImageUrl()));
                    mFoxShView.setTimeViewIsDisplay(splashData.isVisibleOfCloseButton());//设置"跳过"按钮是否可见
                    mFoxShView.setAdViewIsDisplay(splashData.isVisibleOfIcon());//设置Icon是否可见
                    if (mLoadSplashAdListener != null) {
                        mLoadSplashAdListener.splashAdSuccess(mFoxShView);
                    }
                }

                @Override
                public void onServingDataError(int code, String msg) {
                    requestFailed(mLoadSplashAdListener, code, msg);
                }

            });
        }  catch (Exception e) {
            // Any exception thrown in this block becomes code 300 with the exception's message.
            requestFailed(mLoadSplashAdListener,300,e.getMessage());
        }
    }

    /**
     * Calls onError first and then onFailedToReceiveAd, and does nothing when the listener is
     * null.
     */
    private void requestFailed(final LoadSplashAdListener listener, final int code, final String message){
        if (listener != null){
            listener.onError(message);
            listener.onFailedToReceiveAd(code, message);
        }
    }
    @Override
    public void destroy() {
        if (mFoxShView != null){
            mFoxShView.destroy();
        }
    }
}
