// Stand-in for the ad SDK's native ad: owns its web views, their popups and clients (this package's classes).
package com.bravavik.android.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.xpopup.XPopup;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.nativead.bean.AdResponseBean;

public class Ad {
    private final Activity activity;
    private final String slotId;
    private final int adType;
    private final ViewGroup adWrap;
    private final AdCallBack adCallBack;
    private String deviceId;
    private String userId;
    private AdResponseBean.DataBean data;
    private String activityHost;
    private boolean rewadShow;
    private boolean landPageShow;

    private final AdWebView activityWebView;
    private final AdWebView insertWebView;
    private final AdWebView rewardWebView;
    private final BasePopupView activityDialog;
    private final BasePopupView rewardDialog;
    private final BasePopupView myPrizeDialog;
    private final AdWebViewClient activityWebViewClient;
    private final AdWebViewClient insertAdWebViewClient;

    /** adType 2 is an interstitial; adWrap, when given, holds the insert web view in the host's layout. */
    public Ad(Activity activity, String slotId, int adType, ViewGroup adWrap, AdCallBack adCallBack) {
        this.activity = activity;
        this.slotId = slotId;
        this.adType = adType;
        this.adWrap = adWrap;
        this.adCallBack = adCallBack;
        activityWebView = new AdWebView(activity, 100);
        rewardWebView = new AdWebView(activity, 200);
        AdWebView prizeWebView = new AdWebView(activity, 300);
        activityDialog = popup(new AdActivityDialog(activity, activityWebView));
        rewardDialog = popup(new AdRewardDialog(activity, rewardWebView));
        myPrizeDialog = popup(new AdMyPrizeDialog(activity, prizeWebView));
        insertWebView = adWrap == null ? null : new AdWebView(activity, 100);
        if (insertWebView != null) {
            adWrap.addView(insertWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        WebViewCallBackImpl webViewCallBack = new WebViewCallBackImpl(this);
        H5CallBackImpl h5CallBack = new H5CallBackImpl(this);
        activityWebViewClient = new AdWebViewClient(this, activityWebView, webViewCallBack, h5CallBack);
        activityWebView.setWebViewClient(activityWebViewClient);
        insertAdWebViewClient = insertWebView == null ? null : new AdWebViewClient(this, insertWebView, webViewCallBack, h5CallBack);
        if (insertWebView != null) {
            insertWebView.setWebViewClient(insertAdWebViewClient);
        }
        rewardWebView.setWebViewClient(new AdWebViewClient(this, rewardWebView, webViewCallBack, h5CallBack));
        rewardWebView.setWebChromeClient(new AdWebChromeClient(this));
        prizeWebView.setWebViewClient(new AdWebViewClient(this, prizeWebView, webViewCallBack, h5CallBack));
    }

    private BasePopupView popup(BasePopupView view) {
        return new XPopup.Builder(activity).dismissOnTouchOutside(false).asCustom(view);
    }

    /** Loads the campaign page; the activity popup shows when it has finished (WebViewCallBackImpl). */
    public void loadAd(AdResponseBean.DataBean data) {
        this.data = data;
        (insertWebView != null ? insertWebView : activityWebView).loadUrl(data.getActivityUrl());
    }

    public Activity getActivity() { return activity; }

    public String getSlotId() { return slotId; }

    public int getAd_type() { return adType; }

    public ViewGroup getAdWrap() { return adWrap; }

    public AdCallBack getAdCallBack() { return adCallBack; }

    public String getAppKey() { return FoxBaseCommonUtils.getAppKey(); }

    public String getDeviceId() { return deviceId; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public AdResponseBean.DataBean getData() { return data; }

    /** "More ads" reloads the campaign's engine page. */
    public String getMoreEngineUrl() { return data == null ? null : data.getActivityUrl(); }

    public String getActivityHost() { return activityHost; }

    public void setActivityHost(String activityHost) { this.activityHost = activityHost; }

    public boolean isRewadShow() { return rewadShow; }

    public void setRewadShow(boolean rewadShow) { this.rewadShow = rewadShow; }

    public boolean isLandPageShow() { return landPageShow; }

    public void setLandPageShow(boolean landPageShow) { this.landPageShow = landPageShow; }

    public AdWebView getActivityWebView() { return activityWebView; }

    public AdWebView getInsertWebView() { return insertWebView; }

    public AdWebView getRewardWebView() { return rewardWebView; }

    public BasePopupView getActivityDialog() { return activityDialog; }

    public BasePopupView getRewardDialog() { return rewardDialog; }

    public BasePopupView getMyPrizeDialog() { return myPrizeDialog; }

    public AdWebViewClient getActivityWebViewClient() { return activityWebViewClient; }

    public AdWebViewClient getInsertAdWebViewClient() { return insertAdWebViewClient; }
}
