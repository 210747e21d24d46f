// Stand-in for the ad SDK's in-page activity popup: an ad web view with a back button and a progress bar.
package com.bravavik.android.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.nativead.AdWebView;
import com.bravavik.android.nativead.AdWebViewClient;
import com.bravavik.android.nativead.H5CallBackImpl;
import com.bravavik.android.nativead.PopupActivityController;
import com.bravavik.android.nativead.WebViewCallBackImpl;
import com.bravavik.android.view.video.Constants;

public class PopupActivityDialog extends BasePopupView implements PopupActivityController {
    private final AdWebView mWebView;
    private final TextView mBack;
    private final ProgressBar mProgressBar;
    private final String mSlotId;
    private final String mKey;

    public PopupActivityDialog(Activity activity, String adslotId, String key, String url) {
        super(activity);
        FrameLayout content = new FrameLayout(activity);
        mWebView = new AdWebView(activity, 100);
        mWebView.setWebViewClient(new AdWebViewClient(mWebView, adslotId, new WebViewCallBackImpl(), new H5CallBackImpl(this)));
        mSlotId = adslotId;
        mKey = key;
        content.addView(mWebView);
        mBack = new TextView(activity);
        mBack.setText("返回");
        mBack.setOnClickListener(v -> dismiss());
        content.addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mProgressBar = new ProgressBar(activity);
        content.addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContent(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView.loadUrl(url);
    }

    public void setBackVisibility(boolean visible) {
        mBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressBarVisibility(boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public AdWebView getWebView() {
        return mWebView;
    }

    /** The page's modalClose. */
    @Override
    public void popupClose() {
        dismiss();
    }

    /** The page's jumpToLand: the landing page opens in FoxActivity. */
    @Override
    public void jump2Land(String url) {
        FoxActivity.startActivity(getContext(), mKey, mSlotId, url, Constants.BUNDLE_KEY_FROM_NATIVE);
    }
}
