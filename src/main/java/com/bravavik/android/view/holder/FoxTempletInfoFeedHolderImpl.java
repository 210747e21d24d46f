/*
 * Requests one templated info-feed ad per call from the configured ad host and hands it to the
 * caller's listener inside a list. Each loadInfoAd overload funnels into the Activity-plus-userId
 * form, which records the context and listener, then InfoAdRequest signs and posts the request.
 * The ServingCallback then either wraps the returned data in a FoxTempletInfoFeedAd or reports
 * through requestFailed. Every ad built is also kept in foxBaseRecordAds so destroy can release
 * them all. Key and secret come from setConfigInfo when it was called beforehand, otherwise from
 * the SDK defaults at request time.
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
import com.bravavik.android.view.feed.FoxTempletInfoFeedAd;
import com.bravavik.android.view.feed.IFoxTempletInfoFeedAd;
import com.bravavik.android.view.interfaces.ServingCallback;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxListenerManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class FoxTempletInfoFeedHolderImpl implements FoxTempletInfoFeedHolder {
    /**
     * Passed to every PatchProxy.proxy check in this class; when a check reports isSupported, the
     * method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    private String mAppKey, mAppSecret;
    /**
     * Result list for the current request: created lazily and emptied at the start of each
     * request. The same instance goes to infoAdSuccess, so a listener that keeps the reference
     * sees it emptied by the next request.
     */
    List<IFoxTempletInfoFeedAd> foxBaseAds;
    /**
     * Only ever appended to here, once per successful response, so destroy can reach every ad
     * built across all requests, not just the latest.
     */
    List<IFoxTempletInfoFeedAd> foxBaseRecordAds = new ArrayList<>();
    private FoxResponseBean.DataBean mData;
    private LoadInfoAdListener mLoadInfoAdListener;
    private FoxResponseBean mFoxResponseBean;
    private boolean isSupportApk = false;//是否支持apk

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
        if (PatchProxy.proxy(new Object[]{new Integer(slotId), loadInfoAdListener}, this, changeQuickRedirect, false, 2322, new Class[]{Integer.TYPE, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no Activity, isSupportApk ends up false; the empty userId means no userId parameter
        // is sent and no landing URL is rewritten.
        loadInfoAd(null, slotId, "", loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(int slotId, String userId, final @NonNull LoadInfoAdListener loadInfoAdListener) {
        if (PatchProxy.proxy(new Object[]{new Integer(slotId), userId, loadInfoAdListener}, this, changeQuickRedirect, false, 2323, new Class[]{Integer.TYPE, String.class, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        loadInfoAd(null, slotId, userId, loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(Activity context, int slotId, final @NonNull LoadInfoAdListener loadInfoAdListener) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(slotId), loadInfoAdListener}, this, changeQuickRedirect, false, 2324, new Class[]{Activity.class, Integer.TYPE, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        loadInfoAd(context, slotId, "", loadInfoAdListener);
    }

    @Override
    public void loadInfoAd(Activity context, int slotId, String userId, final @NonNull LoadInfoAdListener loadInfoAdListener) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(slotId), userId, loadInfoAdListener}, this, changeQuickRedirect, false, 2325, new Class[]{Activity.class, Integer.TYPE, String.class, LoadInfoAdListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or finishing Activity is not stored, so mContext keeps whatever it held before,
        // possibly an Activity from an earlier call. Only a live Activity turns on isSupportApk.
        if (context == null || context.isFinishing()) {
            this.isSupportApk = false;
        } else {
            this.mContext = context;
            this.isSupportApk = true;
        }
        // Kept in a field because the response callback and requestFailed read it later; a newer
        // load replaces it, so a pending response reports to the newest listener.
        this.mLoadInfoAdListener = loadInfoAdListener;
        InfoAdRequest(slotId, userId);
    }

    private void InfoAdRequest(final int adslot_id, final String userId) {
        if (PatchProxy.proxy(new Object[]{new Integer(adslot_id), userId}, this, changeQuickRedirect, false, 2326, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Falls back to the SDK-wide context when no Activity was ever supplied.
        if (mContext == null) {
            mContext = FoxBaseSDK.getContext();
        }

        if (foxBaseAds == null) {
            foxBaseAds = new ArrayList<>();
        } else {
            foxBaseAds.clear();
        }

        try {
            // Both values are replaced together when either is empty, so a half-filled pair from
            // setConfigInfo is discarded.
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                mAppKey = FoxBaseCommonUtils.getAppKey();
                mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }
            // Slot id 0 counts as missing; this path fails synchronously with code 101 and sends
            // nothing.
            if (adslot_id == 0 || FoxBaseCommonUtils.isEmpty(mAppKey) ||
                    FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                requestFailed(mLoadInfoAdListener, 101, "adslot_id或appKey或appSecret参数为空");
                return;
            }
            String md = FoxBaseCommonUtils.getMD(String.valueOf(adslot_id));
            // Math.random() gives [0,1), so the factor is [1,10) and the nonce is a six-digit int
            // from 100000 to 999999; e.g. 0.5 gives 5.5 * 100000 = 550000.
            int nonce = (int) ((Math.random() * 9 + 1) * 100000);
            long timestamp = System.currentTimeMillis();
            // The secret is only hashed into the signature and is not itself a request parameter;
            // md, nonce and timestamp are sent alongside so they match what was signed.
            String appSign = FoxBaseCommonUtils.sha1("appSecret=" + mAppSecret + "&md=" + md
                    + "&nonce=" + nonce + "&timestamp=" + timestamp);
            String imei = FoxBaseCommonUtils.getIMEI();

            PostRequest mRequest = OkGo.<String>post(AutoConfig.getConfigHostUrl())
                    .params("adslotId", adslot_id)
                    .params("appKey", mAppKey)
                    .params("md", md)
                    .params("timestamp", timestamp)
                    .params("nonce", nonce)
                    .params("signature", appSign)
                    .params("isimageUrl", "1")
                    .params("sourceType", "1")
                    .params("device_id", imei + "")
                    .params("specTemplateFlag", "1");
            // userId is optional; it is sent only when non-empty.
            if (!FoxBaseCommonUtils.isEmpty(userId)) {
                mRequest.params("userId", userId);
            }
            // Set only when a live Activity was passed to loadInfoAd.
            if (isSupportApk) {
                mRequest.params("isSupportApk", "1");
            }

            mRequest.execute(new ServingCallback(true) {
                @Override
                public void onServingDataCorrect(FoxResponseBean.DataBean dataBean) {
                    if (PatchProxy.proxy(new Object[]{dataBean}, this, changeQuickRedirect, false, 2329, new Class[]{FoxResponseBean.DataBean.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    mData = dataBean;
                    // Adds the userId as a query parameter unless the URL ends in .apk: a?x=1
                    // becomes a?x=1&userId=42, and a becomes a?userId=42. mData and dataBean are
                    // the same object, so the received bean is edited in place.
                    if (!FoxBaseCommonUtils.isEmpty(userId) && !dataBean.getActivityUrl().endsWith(".apk")) {//判断是否是apk
                        if (dataBean.getActivityUrl().contains("?")) {
                            mData.setActivityUrl(dataBean.getActivityUrl() + "&userId=" + userId);
                        } else {
                            mData.setActivityUrl(dataBean.getActivityUrl() + "?userId=" + userId);
                        }
                    }

                    // Each ad gets the context chosen above and the listener current at response
                    // time, and starts unclicked.
                    FoxTempletInfoFeedAd infoAd = new FoxTempletInfoFeedAd(mContext);
                    infoAd.setListener(mLoadInfoAdListener);
                    infoAd.setData(mData);
                    infoAd.setAdslotId(adslot_id);
                    infoAd.setIs_clicked(false);
                    foxBaseAds.add(infoAd);

                    foxBaseRecordAds.add(infoAd);

                    // The whole list is delivered, though each request adds exactly one ad to it.
                    if (mLoadInfoAdListener != null) {
                        mLoadInfoAdListener.infoAdSuccess(foxBaseAds);
                    }
                }

                @Override
                public void onServingDataError(int code, String errMsg) {
                    if (PatchProxy.proxy(new Object[]{new Integer(code), errMsg}, this, changeQuickRedirect, false, 2330, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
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
        if (PatchProxy.proxy(new Object[]{loadInfoAdListener, new Integer(err), msg}, this, changeQuickRedirect, false, 2327, new Class[]{LoadInfoAdListener.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2328, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Drops the context, destroys every recorded ad, then clears the observer map of the
            // FoxListenerManager singleton, which belongs to that shared instance and not only to
            // this holder. Any exception inside is swallowed.
            mContext = null;
            if (!FoxBaseCommonUtils.isEmpty(foxBaseRecordAds)) {
                for (IFoxTempletInfoFeedAd ad : foxBaseRecordAds) {
                    ad.destroy();
                }
            }
            FoxListenerManager.getInstance().clearObserverHashMap();
        } catch (Exception e) {
        }
    }

}
