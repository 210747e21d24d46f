/*
 * Wraps one templated info-feed ad. setData stores the ad bean, builds one of four card views from
 * its spec type, routes the card's click back here and reports an exposure. A click notifies the
 * listener, stores the slot id in shared preferences under this instance's UUID key, then either
 * downloads an .apk directly or opens the ad URL in FoxActivity, and reports the click once per
 * setData. The same UUID key registers the instance with FoxListenerManager in the constructor so
 * update can forward close events, and destroy releases the card and unregisters. Call setListener
 * before setData, because the card copies the listener when it is built.
 */
package com.bravavik.android.view.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.base.util.FoxBaseMaidianUtil;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.holder.FoxTempletInfoFeedHolder;
import com.bravavik.android.view.video.FoxListenerObserver;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxCommonUtils;
import com.bravavik.android.view.video.utils.FoxListenerManager;
import com.bravavik.android.view.video.utils.FoxStringUtil;

import java.util.UUID;

public class FoxTempletInfoFeedAd implements View.OnClickListener, IFoxTempletInfoFeedAd, FoxListenerObserver {

    private static final String TAG = "FoxTempletInfoFeedAd";

    /**
     * Null until setData; onClick and doResponse return early while it is null.
     */
    private FoxResponseBean.DataBean mData;

    private static final int ITEM_VIEW_TYPE_RIGHT_IMG = 1;
    private static final int ITEM_VIEW_TYPE_BOTTOM_IMG = 2;
    private static final int ITEM_VIEW_TYPE_LEFT_IMG = 3;
    private static final int ITEM_VIEW_TYPE_THREE_IMG = 4;

    private Context mContext;
    private IFoxTempletInfoFeedAdView mView;

    /**
     * Copied from mData in initData; a value outside 1 to 4 builds no new card, so mView keeps the
     * card from an earlier setData or stays null.
     */
    private int mSpecType;//1:右图广告卡片 2：下图广告卡片 3：左图广告卡片 4：三大图广告卡片

    private int mAdslotId;
    /**
     * Random UUID used three ways: as the observer key, as the shared-preferences key for the
     * clicked slot id, and as the key passed to FoxActivity.
     */
    private String mkey;

    private static final int TYPE = 157;

    private FoxTempletInfoFeedHolder.LoadInfoAdListener mFoxListener;

    /**
     * Guards the click report so it is sent once; setData re-arms it.
     */
    private boolean is_clicked = false;

    public FoxTempletInfoFeedAd(Context context) {
        mContext = context;
        // The key must exist before registration because the manager stores this observer under
        // it.
        mkey = UUID.randomUUID().toString();
        //注册事件监听
        FoxListenerManager.getInstance().registrationObserver(mkey,this);
    }


    /**
     * Each call builds a fresh card, reports a new exposure and allows one more click report, so
     * calling it twice with the same bean reports the exposure twice.
     */
    public void setData(FoxResponseBean.DataBean object) {
        mData = object;
        is_clicked = false;
        initData();
    }

    public void setListener(FoxTempletInfoFeedHolder.LoadInfoAdListener listener) {
        mFoxListener = listener;
    }

    /**
     * These style setters only reach a card that already exists, so they have effect only after
     * setData; before that they do nothing.
     */
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (mView != null){
            mView.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageSize(float width, float height) {
        if (mView != null){
            mView.setImageSize(width,height);
        }
    }

    @Override
    public void setTextSize(float textSize) {
        if (mView != null){
            mView.setTextSize(textSize);
        }
    }

    @Override
    public void setTextColor(int textColor) {
        if (mView != null){
            mView.setTextColor(textColor);
        }
    }

    @Override
    public void setImageMargin(int left, int top, int right, int bottom) {
        if (mView != null){
            mView.setImageMargin(left,top,right,bottom);
        }
    }

    /**
     * 获取item view
     * @return
     */
    @NonNull
    @Override
    public View getView(){
        return mView.getView();
    }

    /**
     * 是否已经点击过了
     * @param is_clicked
     */
    public void setIs_clicked(boolean is_clicked) {
        this.is_clicked = is_clicked;
    }

    /**
     * 设置当前列表id
     * @param adslotId
     */
    public void setAdslotId(int adslotId) {
        mAdslotId = adslotId;
    }

    @Override
    public void destroy(){
        try {
            FoxBaseLogger.jLog().d("FoxTempletInfoFeedAd——>destroy()");
            // With mContext null, a later click fails the instanceof Activity test and takes the
            // plain FoxActivity path below.
            mContext = null;
            if (mView != null){
                mView.destroy();
            }
            //反注册
            FoxListenerManager.getInstance().unregistrationObserver(mkey,this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getSpecType() {
        //1:右图广告卡片 2：下图广告卡片 3：左图广告卡片 4：三大图广告卡片
        if (mView != null){
            return mView.getSpecType();
        }
        // -1 means no card has been built yet.
        return -1;
    }

    @Override
    public void onClick(View v) {
        try {

            if (mData == null){
                return;
            }

            if (mFoxListener != null){
                mFoxListener.onAdClick();
            }

            //记录adId
            if (!FoxBaseCommonUtils.isEmpty(mkey)){
                // The slot id is written as a string, for example slot 42 becomes "42".
                FoxBaseSPUtils.getInstance().setString(mkey, ""+mAdslotId);
            }

            FoxBaseLogger.jLog().d("FoxTempletInfoFeedAd——>onAdClick" + mData.getActivityUrl());
            if (!FoxBaseCommonUtils.isEmpty(mData.getActivityUrl())){

                // Download ads are handled here only when the host is an Activity that is not
                // finishing; otherwise they open the page like any other ad.
                if (mData.getDownloadAd() && mContext instanceof Activity && !((Activity) mContext).isFinishing()){

                    //由详情页去校验、下载
                    if (mData.getActivityUrl().contains(".apk")){
                        //直接下载
                        FoxCommonUtils.dealCommonDowdload((Activity) mContext, mData.getActivityUrl(),1,"",mData);
                    }else {
                        //进入详情页进行认证下载
                        FoxActivity.starActivity(FoxSDK.getContext(), mkey, FoxStringUtil.appandUrl(mData.getActivityUrl()), 5);
                    }
                }else {
                    FoxActivity.starActivity(FoxSDK.getContext(), mkey, FoxStringUtil.appandUrl(mData.getActivityUrl()),5);
                }

            }

            // Later clicks still open the page but send no further click report until the next
            // setData.
            if (!is_clicked){
                doResponse(1);
                is_clicked = true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void update(String key, Object obj) {
        try {
            if (!FoxBaseCommonUtils.isEmpty(key)){
                // Substring match, so any key containing this text triggers the callback; obj is
                // cast to String, and a different type throws ClassCastException, which the catch
                // below swallows.
                if (key.contains("key_ad_clos")) {
                    if (mFoxListener != null){
                        FoxBaseLogger.jLog().d("FoxTempletInfoFeedAd——>onAdActivityClose:" + (String) obj);
                        mFoxListener.onAdActivityClose((String) obj);
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initData() {

        if (mData != null){
            mSpecType = mData.getSpecType();

            dealViewUi();
        }
    }

    /**
     * Builds the card for mSpecType and hands it the bean, the listener and this object as click
     * handler.
     */
    private void dealViewUi() {

        //1:右图广告卡片 2：下图广告卡片 3：左图广告卡片 4：三大图广告卡片
        if (mSpecType == ITEM_VIEW_TYPE_RIGHT_IMG){
            mView = new FoxTempletInfoFeedRightImageView(mContext);
        }else if (mSpecType == ITEM_VIEW_TYPE_BOTTOM_IMG){
            mView = new FoxTempletInfoFeedBottomImageView(mContext);
        }else if (mSpecType == ITEM_VIEW_TYPE_LEFT_IMG){
            mView = new FoxTempletInfoFeedLeftImageView(mContext);
        }else if (mSpecType == ITEM_VIEW_TYPE_THREE_IMG){
            mView = new FoxTempletInfoFeedGroupImageView(mContext);
        }

        if (mView != null){
            mView.setData(mData);
            mView.setListener(mFoxListener);
            mView.getView().setOnClickListener(this);
        }

        // Runs whether or not a card was built, so an unknown spec type still reports an exposure.
        doResponse(0);
    }

    /**
     *
     * @param logType 0：上报展示，1：上报点击
     */
    private void doResponse(int logType) {

        try {
            if (mData == null){
                return;
            }

            String url = null;
            // Any logType other than 0 or 1 leaves url null and returns at the empty check.
            if (logType == 0){
                postDownload("AppId.66.101.6",0);
                url = mData.getReportExposureUrl();
            }else if (logType == 1){
                postDownload("AppId.66.101.6",1);
                url = mData.getReportClickUrl();
            }

            if (FoxBaseCommonUtils.isEmpty(url)){
                return;
            }
            FoxBaseLogger.jLog().d("FoxTempletInfoFeedAd——>doResponse——>logType:" + logType +"——>url:" + url);
            // Fire-and-forget POST; the response body is ignored and errors go only to the base
            // callback.
            OkGo.<String>post(url)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void postDownload(final String appid,final int operateType) {
        // The analytics event is sent only for download ads whose URL ends with .apk.
        if (mData != null && mData.getDownloadAd() && mData.getActivityUrl().endsWith(".apk")) {
            FoxBaseMaidianUtil.build(TYPE)
                    .set("dpm", "" + appid)
                    .set("apk_down_scenes", "" + 1)
                    .set("promote_url", "" + mData.getActivityUrl())
                    .set("operateType", "" + operateType)
                    .postDownload(mData.getSdkDsmLogRsp());
        }
    }
}
