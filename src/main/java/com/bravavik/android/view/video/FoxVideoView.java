/*
 * Wraps one reward-video ad slot: it asks the config host for an activity, stores the parsed
 * result, reports exposure and click URLs, and opens FoxActivity on the activity URL. loadAd and
 * openNewVideoTask both lead into loadAdRequest, whose callback fills data and mTmResponse;
 * openActivity, adExposed and adClicked then read that shared state. A random key registers this
 * object with FoxListenerManager at construction so later events can reach update(), and destory()
 * removes that registration. Every public method first asks PatchProxy whether a patch replaces
 * it, and returns early if so.
 */
package com.bravavik.android.view.video;

import android.content.Context;

import com.bravavik.android.base.config.AutoConfig;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.okgo.request.PostRequest;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxCommonUtils;
import com.bravavik.android.view.video.utils.FoxGsonUtil;
import com.bravavik.android.view.video.utils.FoxListenerManager;
import com.bravavik.android.view.video.utils.FoxStringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;

/*****************************************************************
 * * RewardVideoView 核心实现类
 * **************************************************************
 */

public class FoxVideoView implements FoxListenerObserver {
    /**
     * Patch redirect slot read by each PatchProxy.proxy call in this class; while it is null no
     * patch applies and each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "FoxVideoView";
    private Context mContext;
    /**
     * Activity data from the last successful load; null until a response with a non-empty activity
     * URL arrives, and it gates openActivity and doResponse.
     */
    private FoxResponseBean.DataBean data;
    private String mAppSecret;
    private String mAppKey;
    private String mSlotId;
    private FoxVideoListener mFoxVideoListener;
    private String mUserId;
    /**
     * Whole parsed response; its presence, not data's, is what adExposed and adClicked check
     * before reporting.
     */
    private FoxResponseBean mTmResponse;
    private boolean is_clicked = false;
    /**
     * Set after the first exposure report so that adExposed sends at most one per instance, even
     * across several loads.
     */
    private boolean is_exposure = false;
    /**
     * Random UUID that ties this instance to FoxListenerManager and to the FoxActivity it
     * launches.
     */
    private String mkey;

    /**
     * @param context  activity(the context must be activity not applicationContext）
     * @param userId   used to identifiy user for Fox server
     * @param slotId   adslot_id
     */
    public FoxVideoView(Context context, String userId,
                        String app_key, String slotId, String app_sec, FoxVideoListener foxVideoListener) {

        mContext = context;
        mUserId = userId;
        this.mSlotId = slotId;
        mAppKey = app_key;
        mAppSecret = app_sec;
        mFoxVideoListener = foxVideoListener;
        // The key is made and registered here, so events for this instance can arrive before any
        // ad is loaded, until destory() is called.
        mkey = UUID.randomUUID().toString();
        FoxListenerManager.getInstance().registrationObserver(mkey, this);
    }

    /**
     * True only when a load has succeeded and left a non-empty activity URL, so openActivity would
     * launch something.
     */
    public boolean checkLocalData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2408, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return data != null && !FoxCommonUtils.isEmpty(data.getActivityUrl());
    }

    /*
     * 设置config信息
     */
    public void setConfigInfo(String mAppKey, String mAppSecret) {
        // Either value, if left empty, is replaced at request time by the values from
        // FoxBaseCommonUtils.getAppKey/getAppSecret.
        this.mAppKey = mAppKey;
        this.mAppSecret = mAppSecret;
    }

    /**
     * Tells the listener a request is starting, then loads with isInit true, so success only
     * reports and does not open the activity.
     */
    public void loadAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2409, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mFoxVideoListener != null) {
            mFoxVideoListener.onFoxRequestRewardVideo();
        }
        loadAdRequest(true);
    }

    /**
     * A null context does nothing; with no cached data or a refresh asked for, it loads with
     * isInit false so the success callback opens the activity, otherwise it opens the cached one
     * at once.
     */
    public void openNewVideoTask(Context context, boolean isRefresh) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(isRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2410, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        if (data == null || isRefresh) {
            loadAdRequest(false);
        } else {
            openActivity(context);
        }
    }

    /**
     * 打开Activity
     *
     * @param context
     */
    public void openActivity(Context context) {
        // Does nothing without both a context and loaded data; otherwise it fires the click and
        // show callbacks, sends the click report and starts FoxActivity with mkey and the URL
        // after FoxStringUtil.appandUrl. Exceptions are printed and swallowed.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 2411, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (context == null || data == null) {
                return;
            }
            if (mFoxVideoListener != null) {
                mFoxVideoListener.onFoxAdClick();
                FoxBaseLogger.jLog().d("FoxVideoView——>onFoxAdClick");
            }
            if (mFoxVideoListener != null) {
                mFoxVideoListener.onFoxAdShow();
                FoxBaseLogger.jLog().d("FoxVideoView——>onFoxAdShow");
            }
            adClicked();
            FoxActivity.starActivity(context, mkey, FoxStringUtil.appandUrl(data.getActivityUrl()), Constants.BUNDLE_KEY_FROM_VIDEO, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求RewardVideo 视频任务
     *
     * @param isInit true:第一次初始化，false:刷新请求视频任务
     */
    private void loadAdRequest(final boolean isInit) {
        // Builds and sends the signed POST for a slot's activity; failures of any kind end in
        // onFoxAdFailed, and an empty result ends in onFoxAdEmpty.
        if (PatchProxy.proxy(new Object[]{new Byte(isInit ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2412, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseLogger.jLog().d("FoxVideoView——>loadAdRequest->start");
            // If either credential is empty, both are replaced together by the global ones, even
            // if one was set.
            if (FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                mAppKey = FoxBaseCommonUtils.getAppKey();
                mAppSecret = FoxBaseCommonUtils.getAppSecret();
            }
            // The slot id has no fallback, so an empty one always fails here before any network
            // call.
            if (FoxBaseCommonUtils.isEmpty(mSlotId) || FoxBaseCommonUtils.isEmpty(mAppKey) || FoxBaseCommonUtils.isEmpty(mAppSecret)) {
                if (mFoxVideoListener != null) {
                    mFoxVideoListener.onFoxAdFailed("app_key app_secret or adslot_id not set");
                }
                FoxBaseLogger.jLog().d("FoxVideoView——>onFailedToReceiveAd:app_key app_secret or adslot_id not set");
                return;
            }
            FoxBaseLogger.jLog().d("FoxVideoView——>loadAdRequest");
            String slotId_md5 = FoxBaseCommonUtils.getMD(mSlotId);
            // Six-digit value: Math.random() in [0,1) gives 100000 up to just under 1000000, e.g.
            // 0.5 gives (1+4.5)*100000 = 550000.
            int nonce = (int) ((1 + Math.random() * 9) * 100 * 1000);
            long timeStamp = System.currentTimeMillis();
            // The SHA-1 input is fixed in this order: appSecret, md, nonce, timestamp; the server
            // gets md, nonce and timestamp as params, but the secret itself is never sent.
            StringBuilder sb = new StringBuilder();
            sb.append("appSecret=").append(mAppSecret);
            sb.append("&md=").append(slotId_md5);
            sb.append("&nonce=" + nonce);
            sb.append("&timestamp=" + timeStamp);
            String signature = FoxBaseCommonUtils.sha1(sb.toString());
            String imei = FoxBaseCommonUtils.getIMEI();
            PostRequest request = OkGo.post(AutoConfig.getConfigHostUrl());
            request.params("adslotId", mSlotId, new boolean[0]);
            request.params("appKey", mAppKey, new boolean[0]);
            request.params("md", slotId_md5, new boolean[0]);
            request.params("timestamp", timeStamp, new boolean[0]);
            request.params("nonce", nonce, new boolean[0]);
            request.params("signature", signature, new boolean[0]);
            request.params("isimageUrl", "1", new boolean[0]);
            request.params("device_id", imei, new boolean[0]);
            // userId is sent only when set; it is also added to the activity URL on success.
            if (!FoxBaseCommonUtils.isEmpty(mUserId)) {
                request.params("userId", mUserId, new boolean[0]);
            }
            request.execute(new StringCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onSuccess(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2418, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        // A missing or empty body counts as a failure, not as an empty ad.
                        if (response == null || response.body() == null || FoxBaseCommonUtils.isEmpty(response.body())) {
                            if (mFoxVideoListener != null) {
                                mFoxVideoListener.onFoxAdFailed("获取活动失败");
                                return;
                            }
                            return;
                        }
                        FoxBaseLogger.jLog().d("FoxVideoView——>loadAdRequest——>onSuccess:" + response.body());
                        // A body that parses but has no data or no activity URL is treated as "no
                        // ad" and leaves the previous data in place.
                        mTmResponse = FoxGsonUtil.GsonToBean(response.body(), FoxResponseBean.class);
                        if (mTmResponse == null || mTmResponse.getData() == null ||
                                FoxCommonUtils.isEmpty(mTmResponse.getData().getActivityUrl())) {
                            if (mFoxVideoListener != null) {
                                mFoxVideoListener.onFoxAdEmpty();
                                return;
                            }
                            return;
                        }
                        data = mTmResponse.getData();
                        // Adds userId with the right separator, e.g. "page" becomes
                        // "page?userId=7" and "page?x=1" becomes "page?x=1&userId=7"; a refresh
                        // reparses the response, so the tag is not stacked twice.
                        if (!FoxBaseCommonUtils.isEmpty(data.getActivityUrl()) && !FoxBaseCommonUtils.isEmpty(mUserId)) {
                            if (data.getActivityUrl().contains("?")) {
                                data.setActivityUrl(data.getActivityUrl() + "&userId=" + mUserId);
                            } else {
                                data.setActivityUrl(data.getActivityUrl() + "?userId=" + mUserId);
                            }
                        }
                        // The listener is told once data holds the new result, so checkLocalData()
                        // or openNewVideoTask() called inside this callback use it.
                        if (mFoxVideoListener != null) {
                            mFoxVideoListener.onFoxAdSuccessed();
                        }
                        // Exposure is reported on every successful load but sent only the first
                        // time; for a refresh request the activity opens right away using the
                        // stored mContext.
                        adExposed();
                        if (!isInit) {
                            openActivity(mContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mFoxVideoListener != null) {
                            mFoxVideoListener.onFoxAdFailed("请求失败");
                        }
                    }
                }

                // The listener gets the response message, or a fixed text when the response is
                // null.
                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2419, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onError(response);
                    FoxBaseLogger.jLog().d("FoxVideoView——>loadAdRequest——>onError:" + (response != null ? response.getException() : ""));
                    if (mFoxVideoListener != null) {
                        mFoxVideoListener.onFoxAdFailed(response != null ? response.message() : "请求失败");
                    }
                }
            });
        } catch (Exception e) {
            FoxBaseLogger.jLog().d("FoxVideoView——>loadAdRequest——>onException:" + (e != null ? e.getCause() : ""));
            e.printStackTrace();
            if (mFoxVideoListener != null) {
                mFoxVideoListener.onFoxAdFailed("请求失败");
            }
        }
    }

    /**
     * RewardVideo 视频任务展示
     */
    public void adExposed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2413, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Sends the exposure report once per instance; later calls do nothing.
        if (mTmResponse != null && !is_exposure) {
            doResponse(0);
            is_exposure = true;
        }
    }

    /**
     * RewardVideo 视频任务点击
     */
    public void adClicked() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2414, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike exposure, each call sends a click report, once per openActivity.
        if (mTmResponse != null) {
            doResponse(1);
            is_clicked = true;
        }
    }

    /**
     * Posts the device id to the exposure URL for logType 0 or the click URL for logType 1; any
     * other type, or an empty URL, sends nothing.
     */
    private void doResponse(int logType) {
        if (PatchProxy.proxy(new Object[]{new Integer(logType)}, this, changeQuickRedirect, false, 2415, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (data == null) {
                return;
            }
            String url = null;
            if (logType == 0) {
                url = data.getReportExposureUrl();
            } else if (logType == 1) {
                url = data.getReportClickUrl();
            }
            if (FoxBaseCommonUtils.isEmpty(url)) {
                return;
            }
            // The reply is ignored on success; errors go only to the base callback, so reporting
            // never reaches the listener.
            FoxBaseLogger.jLog().d("FoxVideoView——>doResponse——>logType:" + logType + "——>url:" + url);
            ((PostRequest) OkGo.post(url).params("device_id", FoxBaseCommonUtils.getIMEI(), new boolean[0])).execute(new StringCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2420, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onError(response);
                }

                public void onSuccess(Response<String> response) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * destroy
     */
    public void destory() {
        // Only removes the manager registration; loaded data and the listener stay in this object.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2416, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            FoxBaseLogger.jLog().d("FoxVideoView——>destroy:");
            FoxListenerManager.getInstance().unregistrationObserver(mkey, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through FoxListenerManager; any key containing "key_ad_clos" passes obj to
     * onFoxAdClose as a String.
     */
    public void update(String key, Object obj) {
        if (PatchProxy.proxy(new Object[]{key, obj}, this, changeQuickRedirect, false, 2417, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // If obj is not a String, the cast throws and the catch below swallows it, so the
            // close callback is skipped.
            if (!FoxBaseCommonUtils.isEmpty(key) && key.contains("key_ad_clos")) {
                if (mFoxVideoListener != null) {
                    FoxBaseLogger.jLog().d("FoxVideoView——>onAdActivityClose:" + ((String) obj));
                    mFoxVideoListener.onFoxAdClose((String) obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
