/*
 * Handles web view events for an Ad. close only logs an analytics event. onPageFinished shows the
 * interstitial dialog when its page loads, or shows the reward dialog once a reward page has
 * loaded after initRewardWebView marked it prepared. The dialogs and activity are read from the Ad
 * once, in the constructor. With the no-argument constructor they stay null, so onPageFinished
 * returns early and MaidianUtil drops close's event.
 */
package com.bravavik.android.nativead;

import android.app.Activity;
import android.webkit.WebView;

import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.WebViewCallBack;
import com.bravavik.android.nativead.util.AdLogUtils;

public class WebViewCallBackImpl implements WebViewCallBack {


    private Activity mActivity;

    BasePopupView mActivityDialog;
    BasePopupView mRewardDialog;
    private Ad mAd;

    public static final String TAG = "WebViewCallBackImpl";

    public WebViewCallBackImpl() {
    }

    public WebViewCallBackImpl(Ad ad) {
        this.mAd = ad;
        mActivityDialog = mAd.getActivityDialog();
        mRewardDialog = mAd.getRewardDialog();
        mActivity = mAd.getActivity();
    }


    @Override
    public void close(int webViewType) {
        // close logs whatever state the activity is in.
        FoxBaseLogger.jLog().v("WebViewCallBackImpl,close");

        MaidianUtil.build("close", mAd)
                .set("webViewType", webViewType + "")
                .post();

    }


    @Override
    public void onPageFinished(WebView webView, int webViewType) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        switch (webViewType) {
            case 100:
                // The interstitial dialog is shown when a page finishes while it is hidden; while
                // it is showing, later loads leave it alone.
                if (mActivityDialog != null && !mActivityDialog.isShow()) {
                    mActivityDialog.show();
                }
                break;
            case 200:

                {

                    String url = mAd.getRewardWebView().getUrl();

                    AdLogUtils.vTag(TAG, "reward url=====>" + url);

                    // A blank page finishing its load never shows the reward dialog.
                    if (url.equals("about:blank")) {
                        return;
                    }

                    // The dialog is shown only when initRewardWebView has prepared it and it is
                    // currently dismissed, so repeated page loads do not reopen it while it is
                    // open. The cast requires the reward dialog to be an AdRewardDialog.
                    if (mRewardDialog != null && ((AdRewardDialog) mRewardDialog).isPrepareShow() && mRewardDialog.isDismiss()) {
                        mRewardDialog.show();
                    }
                }


                break;
            default:
                break;
        }
    }
}
