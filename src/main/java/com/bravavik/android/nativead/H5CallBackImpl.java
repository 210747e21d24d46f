/*
 * Handles calls from the ad pages' JavaScript bridge. Depending on the call, it shows or closes
 * the ad's popups, loads pages into its web views or opens landing pages, and most calls then
 * report an event through MaidianUtil. Each call gets a page type code (from modalShow's comment:
 * 100 interstitial, 200 reward, 300 reward record) and the JSON the page sent. The constructor
 * used decides the behaviour. Built from an Ad, the handler takes its dialogs, activity and
 * callback from that Ad. Built from a PopupActivityController, modalClose and jump2Land pass work
 * to the controller, and the other handlers return early because no activity is set.
 */
package com.bravavik.android.nativead;

import android.app.Activity;
import android.view.View;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.base.util.FoxBaseResourceUtils;
import com.bravavik.android.base.util.FoxBaseToastUtils;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;
import com.bravavik.android.nativead.util.AdLogUtils;
import com.bravavik.android.nativead.util.HttpUrlUtil;
import com.bravavik.android.nativead.util.TuiaUtil;
import com.bravavik.android.view.FoxActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class H5CallBackImpl implements H5CallBack {

    public static final String TAG = "AdCallBackImpl";

    private Activity mActivity;
    private AdCallBack mAdCallBack;//广告回调监听

    /**
     * These hold the interstitial and reward popups taken from the Ad. They stay null for the
     * other two constructors, so the dialog branches in modalClose and modalShow then do nothing.
     */
    BasePopupView mActivityDialog;
    BasePopupView mRewardDialog;

    /**
     * This is null unless the handler was built from an Ad. Handlers test mAd == null together
     * with mController to detect the controller path.
     */
    private Ad mAd;
    private PopupActivityController mController;

    /**
     * Controller path: only modalClose and jump2Land act on this controller; every other handler
     * stops at its activity check, because mActivity is never set here.
     */
    public H5CallBackImpl(PopupActivityController controller) {
        mController = controller;
    }


    /**
     * Activity-only path: the activity checks pass, but mAd stays null, so MaidianUtil.post drops
     * every event sent from this handler.
     */
    public H5CallBackImpl(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * Dialogs, callback and activity are read from the Ad once, here. If the Ad gets new ones
     * later, this handler does not see them, so the Ad must have them ready before it builds this
     * handler.
     */
    public H5CallBackImpl(Ad ad) {
        mAd = ad;
        mActivityDialog = mAd.getActivityDialog();
        mRewardDialog = mAd.getRewardDialog();
        mAdCallBack = mAd.getAdCallBack();
        mActivity = mAd.getActivity();
    }

    @Override
    public void modalClose(int webViewType, JSONObject jsonObject) {/* 弹窗关闭 */


        // The controller path is checked before the activity test because it has no activity. It
        // closes through the controller and sends no analytics event.
        if (mAd == null && mController != null) {
            mController.popupClose();
            return;
        }

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        switch (webViewType) {
            case 100:
                // Only an interstitial that is showing right now gets closed. Its web view is
                // blanked first so its page stops before the dialog goes away.
                if (null != mActivityDialog && mActivityDialog.isShow()) {
                       // 解决本地H5 视频播放无法停止问题
                       if (mAd != null && mAd.getActivityWebView() != null ) {
                           mAd.getActivityWebView().loadUrl("about:blank");
                           mAd.getActivityWebView().clearHistory();
                       }
                       mActivityDialog.dismiss();
                }
                break;
            // Reward and reward-record pages share the reward dialog, which is dismissed only if
            // it is showing.
            case 200:
            case 300:
                if (null != mRewardDialog && mRewardDialog.isShow()) {
                    mRewardDialog.dismiss();
                }
                break;
        }


        // The event is built for every type, including unknown ones, but it reaches the server
        // only when mAd is set.
        MaidianUtil.build("modalClose", mAd)
                .set("webViewType", webViewType + "")
                .post();

    }


    @Override
    public void modalShow(int webViewType, JSONObject jsonObject) {/*弹窗显示 100:插屏，200:奖励，300:奖励记录*/
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Type 200 shows nothing here. Types 100 and 300 both show the reward dialog, if the Ad
        // supplied one.
        switch (webViewType) {

            case 200:
                break;
            case 100:
            case 300:
                if (mRewardDialog != null) {
                    mRewardDialog.show();
                }
                break;
        }

        MaidianUtil.build("modalShow", mAd)
                .set("webViewType", webViewType + "")
                .post();

    }

    @Override
    public void initRewardWebView(int webViewType, JSONObject jsonObject) {/*初始化奖励js环境*/
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        switch (webViewType) {
            case 200:
                break;
            case 100:
            case 300:
                // The reward page starts from the bundled HTML asset, which TuiaUtil fills in from
                // the page's JSON. It is then loaded with the ad's activity host as base URL, so
                // relative links in it resolve against that host.
                String html = FoxBaseResourceUtils.readAssets2String("fox_web_reward.html", "utf-8");
                // Any exception from here on is printed and swallowed, including one from a null
                // reward web view. If it happens before setPrepareShow, the dialog stays
                // unprepared.
                try {
                    html = TuiaUtil.replaceRewardHtml(html, jsonObject);
                    AdLogUtils.vTag(TAG, html);
                    mAd.getRewardWebView().loadDataWithBaseURL(mAd.getActivityHost(), html, "text/HTML", "UTF-8", null);
                    // The prepared flag lets WebViewCallBackImpl.onPageFinished show the reward
                    // dialog once this page finishes loading. The back view stays hidden until
                    // then.
                    if (mRewardDialog instanceof AdRewardDialog) {
                        ((AdRewardDialog) mRewardDialog).setPrepareShow(true);//是否准备显示奖励弹窗

                        if (((AdRewardDialog) mRewardDialog).getBack() != null) {
                            ((AdRewardDialog) mRewardDialog).getBack().setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        MaidianUtil.build("initRewardWebView", mAd)
                .set("webViewType", webViewType + "")
                .post();
    }

    /**
     * This handler, like imgClick, hasNoTimes and userStartBtn, runs only the activity guard: no
     * popup changes and no analytics event follow.
     */
    @Override
    public void btnClick(int webViewType, JSONObject jsonObject) {/*按钮点击*/
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
    }

    @Override
    public void imgClick(int webViewType, JSONObject jsonObject) {/*图片点击*/


        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

    }

    @Override
    public void hasNoTimes(int webViewType, JSONObject jsonObject) { /*抽奖机会用完*/


        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

    }

    @Override
    public void userStartBtn(int webViewType, JSONObject jsonObject) {/*用户点击开始抽奖按钮*/


        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

    }

    @Override
    public void jump2Land(int webViewType, JSONObject jsonObject) {/*根据点击文案跳转到对应的落地页*/


        if (mAd == null && mController != null) {
            try {
                String url = "";
                if (jsonObject.getString("jumpUrl").startsWith("//")) {
                    url = "http:" + jsonObject.getString("jumpUrl");
                } else {
                    url = jsonObject.getString("jumpUrl");
                }
                FoxBaseLogger.jLog().v("land page url:" + url);
                mController.jump2Land(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Each landing-page launch gets a fresh random key, which is passed to FoxActivity.
        final String key = UUID.randomUUID().toString();

        switch (webViewType) {
            case 100:
                try {
                    String url = "";
                    if (jsonObject.getString("jumpUrl").startsWith("//")) {
                        url = "http:" + jsonObject.getString("jumpUrl");
                    } else {
                        url = jsonObject.getString("jumpUrl");
                    }
                    AdLogUtils.vTag(TAG, url);
                    // The landing activity starts from the SDK's context, not from mActivity.
                    FoxActivity.startActivity(FoxBaseSDK.getContext(), key, mAd.getSlotId(), url, 8);

                    MaidianUtil.build("jump2Land", mAd)
                            .set("webViewType", webViewType + "")
                            .set("url", url + "")
                            .post();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            // On a reward page the jumpUrl is used as received, with no // rewrite. Download links
            // are turned into an APK URL and installed through TuiaUtil; any other URL loads in
            // the reward web view.
            case 200:
                try {
                    String url = jsonObject.getString("jumpUrl");
                    AdLogUtils.vTag(TAG, url);
                    if (HttpUrlUtil.checkURLIsDownload(url)) {
                        String apkUrl = HttpUrlUtil.getApkUrl(url);
                        TuiaUtil.downloadAndInstall(mActivity, mAd != null ? mAd.getSlotId() : "", apkUrl);
                    } else {
                        if (mAd != null && mAd.getRewardDialog() != null) {
                            mAd.getRewardWebView().loadUrl(url);
                        }
                    }

                    // The event is logged after either branch and carries the URL as received.
                    MaidianUtil.build("jump2Land", mAd)
                            .set("webViewType", webViewType + "")
                            .set("url", url + "")
                            .post();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Reward-record clicks do nothing here, and unlike types 100 and 200 they log no
            // event.
            case 300:

                break;
        }

    }

    @Override
    public void myPrize(int webViewType, JSONObject jsonObject) { /*我的奖品点击*/


        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        switch (webViewType) {
            case 100:
                // Types 100 and 200 only show a toast saying the operation is unsupported. Only
                // type 300 opens the prize dialog.
                FoxBaseToastUtils.showShort("弹窗式不支持当前操作");
                break;
            case 200:
                FoxBaseToastUtils.showShort("奖励弹窗不支持当前操作");
                break;
            case 300:
                try {
                    String url = "";
                    if (jsonObject.getString("jumpUrl").startsWith("//")) {
                        url = "http:" + jsonObject.getString("jumpUrl");
                    } else {
                        url = jsonObject.getString("jumpUrl");
                    }
                    // The cast requires the Ad's prize dialog to be an AdMyPrizeDialog; any other
                    // type throws ClassCastException, which the JSONException catch does not
                    // handle.
                    final AdMyPrizeDialog dialog = (AdMyPrizeDialog) mAd.getMyPrizeDialog();

                    if (dialog != null) {
                        dialog.show();
                        final String jumpUrl = url;
                        // The prize URL is not loaded at once: loadUrl is posted to run 100 ms
                        // after show().
                        dialog.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.loadUrl(jumpUrl);
                            }
                        }, 100);
                    }

                    MaidianUtil.build("myPrize", mAd)
                            .set("webViewType", webViewType + "")
                            .set("url", url + "")
                            .post();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }


    }

    @Override
    public void changeActivity(int webViewType, JSONObject jsonObject) {/*更多广告*/

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Types 100 and 300 reload both the activity web view and the insert web view with the
        // ad's "more" engine URL. Type 200 only logs.
        if (100 == webViewType || 300 == webViewType) {
            final AdWebView web = mAd.getActivityWebView();
            final AdWebView insertWebView = mAd.getInsertWebView();

            try {
                // Example: with userType 2 the URL becomes moreEngineUrl followed by &userType=2.
                // The '&' join gives a valid query only when the engine URL already has one.
                String userType = jsonObject.getString("userType");
                String url = mAd.getMoreEngineUrl() + "&userType=" + userType;

                if (web != null) {
                    web.loadUrl(url);

                    if (mAd.getActivityWebViewClient() != null) {
                        // Each reloaded view's client gets its need-clear-history flag set.
                        mAd.getActivityWebViewClient().setNeedClearHistory(true);
                    }
                }

                if (insertWebView != null) {
                    insertWebView.loadUrl(url);

                    if (mAd.getInsertAdWebViewClient() != null) {
                        mAd.getInsertAdWebViewClient().setNeedClearHistory(true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                // If userType is missing, or any other step above throws, both views are reloaded
                // with the bare engine URL instead.
                String url = mAd.getMoreEngineUrl();
                if (web != null) {
                    web.loadUrl(url);

                    if (mAd.getActivityWebViewClient() != null) {
                        mAd.getActivityWebViewClient().setNeedClearHistory(true);
                    }
                }

                if (insertWebView != null) {
                    insertWebView.loadUrl(url);

                    if (mAd.getInsertAdWebViewClient() != null) {
                        mAd.getInsertAdWebViewClient().setNeedClearHistory(true);
                    }
                }
            }

        }

        // The event is sent for every type, but only once the activity guard has passed.
        MaidianUtil.build("changeActivity", mAd)
                .set("webViewType", webViewType + "")
                .post();

    }


    @Override
    public void setRewardShow(boolean isShow) { /* 奖励落地页是否展示 */

        // Neither setter checks the activity; each only passes its flag to the Ad, and does
        // nothing when there is no Ad.
        if (mAd != null) {
            mAd.setRewadShow(isShow);
        }

    }

    @Override
    public void setLandPageShow(boolean isShow) {/* 落地页是否展示 */

        if (mAd != null) {
            mAd.setLandPageShow(isShow);
        }

    }
}
