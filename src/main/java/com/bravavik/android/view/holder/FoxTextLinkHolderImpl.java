/*
 * Requests a text-link ad for a slot and delivers it as a filled FoxTextLinkView through the
 * caller's listener. The loadInfoAd overloads converge on the Activity-plus-userId form, which
 * stores context and listener. InfoAdRequest then builds a new view, bumps a persisted exposure
 * counter, and signs and posts the request. On a good response the view receives the data and a
 * preload of the landing URL starts; errors go through requestFailed. destroy releases only the
 * view from the latest request.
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
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.view.FoxTextLinkView;
import com.bravavik.android.view.interfaces.FoxTextLinkHolder;
import com.bravavik.android.view.interfaces.ServingCallback;
import com.bravavik.android.view.util.FoxViewCommonUtils;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FoxTextLinkHolderImpl implements FoxTextLinkHolder {
    /**
     * Passed to every PatchProxy.proxy check in this class; when a check reports isSupported, the
     * method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    private String mAppKey, mAppSecret;
    /**
     * Replaced by a fresh view on every request; the response callback fills whichever view is
     * current when the response arrives.
     */
    FoxTextLinkView mFoxInfoView;
    private FoxResponseBean.DataBean mData;
    /**
     * Kept in a field so the callback and requestFailed use the listener of the most recent load.
     */
    private LoadInfoAdListener mLoadInfoAdListener;
    private FoxResponseBean mFoxResponseBean;
    private boolean isSupportApk = false;//是否支持apk
    /**
     * Preference key for the device-wide request counter that InfoAdRequest reads, increments and
     * sends as deviceSlotExpCount.
     */
    public static final String TEXT_LINK_EXPOSURE_COUNT = "text_link_exposure_count";

    public static final String TEXT_LINK_EXPOSURE_DATE = "text_link_exposure_date";

    /**
     * Sets the key and secret for later requests; if either is left empty, InfoAdRequest replaces
     * both with the SDK defaults.
     */
    @Override
    public void setConfigInfo(String appKey, String appSecret) {
        this.mAppKey = appKey;
        this.mAppSecret = appSecret;
    }

    @Override
    public void loadInfoAd(int slotId, final @NonNull LoadInfoAdListener loadInfoAdListener) {
        if (PatchProxy.proxy(new Object[]{new Integer(slotId), loadInfoAdListener}, this, changeQuickRedirect, false, 2331, new Class[]{Integer.TYPE, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no Activity, isSupportApk ends up false, and the empty userId leaves the landing
        // URL unchanged.
        loadInfoAd(null, slotId, "", loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(int slotId, String userId, final @NonNull LoadInfoAdListener loadInfoAdListener) {
        if (PatchProxy.proxy(new Object[]{new Integer(slotId), userId, loadInfoAdListener}, this, changeQuickRedirect, false, 2332, new Class[]{Integer.TYPE, String.class, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        loadInfoAd(null, slotId, userId, loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(Activity context, int slotId, final @NonNull LoadInfoAdListener loadInfoAdListener) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(slotId), loadInfoAdListener}, this, changeQuickRedirect, false, 2333, new Class[]{Activity.class, Integer.TYPE, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        loadInfoAd(context, slotId, "", loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(Activity context, int slotId, String userId, final @NonNull LoadInfoAdListener loadInfoAdListener) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(slotId), userId, loadInfoAdListener}, this, changeQuickRedirect, false, 2334, new Class[]{Activity.class, Integer.TYPE, String.class, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or finishing Activity is not stored, so mContext keeps its previous value or is
        // filled with the SDK context later. Only a live Activity turns on isSupportApk.
        if (context == null || context.isFinishing()) {
            this.isSupportApk = false;
        } else {
            this.mContext = context;
            this.isSupportApk = true;
        }
        this.mLoadInfoAdListener = loadInfoAdListener;
        InfoAdRequest(slotId, userId);
    }

    private void InfoAdRequest(final int adslot_id, final String userId) {
        if (PatchProxy.proxy(new Object[]{new Integer(adslot_id), userId}, this, changeQuickRedirect, false, 2335, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mContext == null) {
            mContext = FoxBaseSDK.getContext();
        }

        // The view is built and bound to the listener before validation, so even a request that
        // fails with 101 replaces the previous view.
        mFoxInfoView = new FoxTextLinkView(mContext);
        mFoxInfoView.setAdListener(mLoadInfoAdListener);
        try {
            // Reads the count with default 1 and stores it plus one before sending, so the first
            // request sends 1 and saves 2, the next sends 2 and saves 3. The bump happens even
            // when validation below fails.
            int exposureCount = FoxBaseSPUtils.getInstance().getInt(TEXT_LINK_EXPOSURE_COUNT, 1);
            FoxBaseSPUtils.getInstance().setInt(TEXT_LINK_EXPOSURE_COUNT, exposureCount + 1);

            // Both values are replaced together when either is empty, so a half-filled pair from
            // setConfigInfo is discarded.
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                mAppKey = FoxBaseCommonUtils.getAppKey();
                mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }
            // Slot id 0 counts as missing; this fails synchronously with code 101 and sends
            // nothing.
            if (adslot_id == 0 || FoxBaseCommonUtils.isEmpty(mAppKey) ||
                    FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                requestFailed(mLoadInfoAdListener, 101, "adslot_id或appKey或appSecret参数为空");
                return;
            }
            String md = FoxBaseCommonUtils.getMD(String.valueOf(adslot_id));
            // Six-digit random nonce from 100000 to 999999; e.g. Math.random() of 0.5 gives
            // 550000.
            int nonce = (int) ((Math.random() * 9 + 1) * 100000);
            long timestamp = System.currentTimeMillis();
            // The secret is only hashed into the signature and is not itself a parameter; md,
            // nonce and timestamp are sent so they match what was signed.
            String appSign = FoxBaseCommonUtils.sha1("appSecret=" + mAppSecret + "&md=" + md
                    + "&nonce=" + nonce + "&timestamp=" + timestamp);
            String imei = FoxBaseCommonUtils.getIMEI();

            PostRequest mRequest =
                    OkGo.<String>post(AutoConfig.getConfigHostUrl())
                            .params("adslotId", adslot_id)
                            .params("appKey", mAppKey)
                            .params("md", md)
                            .params("timestamp", timestamp)
                            .params("nonce", nonce)
                            .params("signature", appSign)
                            .params("isimageUrl", "1")
                            .params("sourceType", "1")
                            .params("device_id", imei + "")
                            .params("deviceSlotExpCount", exposureCount);


            // userId is optional and sent only when non-empty.
            if (!FoxBaseCommonUtils.isEmpty(userId)) {
                mRequest.params("userId", userId);
            }
            if (isSupportApk) {
                mRequest.params("isSupportApk", "1");
            }

            mRequest.execute(new ServingCallback(true) {
                @Override
                public void onServingDataCorrect(FoxResponseBean.DataBean dataBean) {
                    if (PatchProxy.proxy(new Object[]{dataBean}, this, changeQuickRedirect, false, 2338, new Class[]{FoxResponseBean.DataBean.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    mData = dataBean;
                    // Adds the userId as a query parameter unless the URL ends in .apk: a?x=1
                    // becomes a?x=1&userId=42, and a becomes a?userId=42. The received bean is
                    // edited in place.
                    if (!FoxBaseCommonUtils.isEmpty(userId) && !dataBean.getActivityUrl().endsWith(".apk")) {//判断是否是apk
                        if (dataBean.getActivityUrl().contains("?")) {
                            mData.setActivityUrl(dataBean.getActivityUrl() + "&userId=" + userId);
                        } else {
                            mData.setActivityUrl(dataBean.getActivityUrl() + "?userId=" + userId);
                        }
                    }
                    if (mFoxInfoView != null) {
                        // The preload uses the final URL, after any userId was appended; data, UI
                        // and slot id are all set before the view reaches infoAdSuccess.
                        FoxViewCommonUtils.startPreLoad(String.valueOf(adslot_id), mData.getActivityUrl());
                        mFoxInfoView.setData(mData);
                        mFoxInfoView.setIs_clicked(false);
                        mFoxInfoView.dealViewUI(mData);
                        mFoxInfoView.setSlotId(String.valueOf(adslot_id));

                        if (mLoadInfoAdListener != null) {
                            mLoadInfoAdListener.infoAdSuccess(mFoxInfoView);
                        }
                    }
                }

                @Override
                public void onServingDataError(int code, String errMsg) {
                    if (PatchProxy.proxy(new Object[]{new Integer(code), errMsg}, this, changeQuickRedirect, false, 2339, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    requestFailed(mLoadInfoAdListener, code, errMsg);
                }

            });
        } catch (Exception e) {
            // Any exception thrown while validating, signing or building the request is reported
            // as code 300 with the exception message.
            requestFailed(mLoadInfoAdListener, 300, e.getMessage());
        }
    }

    private void requestFailed(LoadInfoAdListener loadInfoAdListener, int err, String msg) {
        if (PatchProxy.proxy(new Object[]{loadInfoAdListener, new Integer(err), msg}, this, changeQuickRedirect, false, 2336, new Class[]{LoadInfoAdListener.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both callbacks fire, onError first; with a null listener the failure is dropped without
        // notice.
        if (loadInfoAdListener != null) {
            loadInfoAdListener.onError(msg);
            loadInfoAdListener.onFailedToReceiveAd(err, msg);
        }
    }


    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2337, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the view from the latest request is destroyed; views from earlier requests are not
        // referenced here.
        if (mFoxInfoView != null) {
            mFoxInfoView.destroy();
        }
    }

}
