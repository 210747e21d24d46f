/*
 * Builds a signed entrance URL for a floating web ad and shows it through FloatingWebAd. The
 * entrance URL is read from shared preferences once in the constructor. setFloatingHost and
 * setConfigInfo must be called before loadFloatingWebAd, which fails with 400 for an empty
 * entrance URL or 401 for a missing host. The query carries the slot id, app key, getMD value,
 * timestamp, nonce, a signature from FoxBaseCommonUtils.sha1, fixed flags, the getIMEI value and
 * optional margins in pixels. A random UUID key is shared with FloatingWebAd and
 * FoxListenerManager so update can forward ad messages; destroy releases the ad and unregisters.
 */
package com.bravavik.android.view.holder;

import android.app.Activity;
import android.text.TextUtils;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseDensityUtils;
import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.view.FloatingWebAd;
import com.bravavik.android.view.video.FoxListenerObserver;
import com.bravavik.android.view.video.utils.FoxListenerManager;

import java.util.UUID;

public class FoxFloatingWebHolderImpl implements FoxFloatingWebHolder,FoxListenerObserver {

    /**
     * Set at field initialization so the constructor can pass the same key to FloatingWebAd and to
     * the listener manager.
     */
    private String key = UUID.randomUUID().toString();
    private Activity mActivity;
    private FoxFloatingWebHolder.FloatingWebAdLoadListener listener;
    private FloatingWebAd floatingWebAd;
    /**
     * Read once in the constructor; later preference changes are not seen by this instance.
     */
    private String mEntranceUrl;//入口url
    private String mAppKey;
    private String mAppSecret;


    public FoxFloatingWebHolderImpl(){
        floatingWebAd = new FloatingWebAd(key);
        //浮动升级页面入口url
        mEntranceUrl = FoxBaseSPUtils.getInstance().getString("floating_web_ad_url", "");
        //注册事件监听
        FoxListenerManager.getInstance().registrationObserver(key,this);
    }

    @Override
    public void setFloatingHost(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setConfigInfo(String appKey, String appSecret) {
        mAppKey = appKey;
        mAppSecret = appSecret;
    }

    @Override
    public void loadFloatingWebAd(final int adslotId, String floatingAdAppId, String left, String top, String right, String bottom,  FloatingWebAdLoadListener floatingWebAdLoadListener) {

        // A null listener is allowed and only logged; every callback below is then skipped.
        if (floatingWebAdLoadListener == null){
            FoxBaseLogger.jLog().e("悬浮升级广告的回调监听为空!");
        }
        listener = floatingWebAdLoadListener;

        if (TextUtils.isEmpty(mEntranceUrl)) {
            if (listener != null){
                listener.onLoadFailed(400,"悬浮升级广告入口url为空");
            }
            return;
        }

        if (mActivity == null){
            if (listener != null){
                listener.onLoadFailed(401,"悬浮升级广告宿主为空");
            }
            return;
        }

        String md = FoxBaseCommonUtils.getMD(String.valueOf(adslotId));
        // Math.random is in [0,1), so the factor is in [1,10) and the cast gives a six-digit value
        // from 100000 to 999999; for example 0.5 gives 5.5 * 100000 = 550000.
        int nonce = (int) ((Math.random() * 9 + 1) * 100000);
        long timestamp = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        // Appends with & when the entrance URL already has a query string, otherwise starts one
        // with ?.
        if (mEntranceUrl.contains("?")) {
            builder.append(mEntranceUrl).append("&");
        } else {
            builder.append(mEntranceUrl).append("?");
        }


        //添加广告位id
        builder.append("adslotId=").append(adslotId);
        builder.append("&");
        //添加广告申请id
        builder.append("appKey=").append(mAppKey);
        builder.append("&");
        //添加md
        builder.append("md=").append(md);
        builder.append("&");
        //添加时间戳
        builder.append("timestamp=").append(timestamp);
        builder.append("&");
        //添加随机数
        builder.append("nonce=").append(nonce);
        builder.append("&");
        //添加秘钥签名
        builder.append("signature=").append(FoxBaseCommonUtils.sha1("appSecret=" + mAppSecret + "&md=" + md + "&nonce=" + nonce + "&timestamp=" + timestamp));

        builder.append("&");
        builder.append("sourceType=").append("1");

        builder.append("&");
        builder.append("isimageUrl=").append("1");
        builder.append("&");
        builder.append("device_id=").append(FoxBaseCommonUtils.getIMEI());

        // Margins arrive as dp strings and are converted with the host activity; null or empty
        // ones are omitted, and a non-numeric one throws NumberFormatException before the ad is
        // shown.
        if (!TextUtils.isEmpty(left)) {//左外边距
            builder.append("&");
            builder.append("left=").append(FoxBaseDensityUtils.dp2px(mActivity, Float.parseFloat(left)));
        }
        if (!TextUtils.isEmpty(top)) {//上外边距
            builder.append("&");
            builder.append("top=").append(FoxBaseDensityUtils.dp2px(mActivity, Float.parseFloat(top)));
        }
        if (!TextUtils.isEmpty(right)) {//右外边距
            builder.append("&");
            builder.append("right=").append(FoxBaseDensityUtils.dp2px(mActivity, Float.parseFloat(right)));
        }

        if (!TextUtils.isEmpty(bottom)) {//下外边距
            builder.append("&");
            builder.append("bottom=").append(FoxBaseDensityUtils.dp2px(mActivity, Float.parseFloat(bottom)));
        }
        FoxBaseLogger.jLog().d("悬浮升级完整的入口url:" + builder.toString());
        //根据定制初始化广告视图
        floatingWebAd.init(mActivity,adslotId, builder.toString());

        // onLoadSuccess is reported as soon as show returns.
        floatingWebAd.show();

        if (listener != null){
            listener.onLoadSuccess();
        }
    }

    public boolean goBack() {
        if (floatingWebAd != null) {

            return floatingWebAd.goBack();
        }
        return false;
    }

    @Override
    public void destroy() {
        if (floatingWebAd != null){
            floatingWebAd.destroy();
        }
        //反注册
        FoxListenerManager.getInstance().unregistrationObserver(key,this);
    }

    @Override
    public void update(String key, Object obj) {

        // Substring match on the key; obj is cast to String for onAdMessage.
        if (key.contains("key_ad_message")) {
            if (listener != null)
                listener.onAdMessage((String) obj);
        }
    }
}
