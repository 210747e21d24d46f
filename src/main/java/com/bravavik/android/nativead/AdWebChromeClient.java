/*
 * Shows a WebView's load progress on a progress bar taken from the ad's reward dialog, when that
 * dialog and bar exist. The constructor places the bar once, and each progress callback then sets
 * its value and hides it near completion.
 */
package com.bravavik.android.nativead;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseBarUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AdWebChromeClient extends WebChromeClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final static String TAG = "AdWebChromeClient";

    private Ad mAd;
    private ProgressBar mProgressBar;

    public AdWebChromeClient(Ad ad) {
        this.mAd = ad;
        if (mAd != null && ad.getRewardDialog() != null) {
            // The bar is looked up only when both the ad and its reward dialog are present.
            // Otherwise mProgressBar stays null and progress updates are ignored.
            mProgressBar = ad.getRewardDialog().findViewById(R.id.progressBar);
            if (mProgressBar != null) {
                //处理状态栏高度的问题
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mProgressBar.getLayoutParams();
                // A top margin equal to the status bar height keeps the bar below the status bar.
                // The cast assumes the bar sits in a FrameLayout.
                params.topMargin = FoxBaseBarUtils.getStatusBarHeight();
                mProgressBar.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // When an installed Robust patch supports this method, the patch runs instead and the body
        // below is skipped. The same check opens every method in these classes.
        if (PatchProxy.proxy(new Object[]{view, newProgress}, this, changeQuickRedirect, false, 1729, new Class[]{WebView.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onProgressChanged(view, newProgress);
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
            // Values 0 to 97 show the bar and 98 or more hide it. So at 50 the bar is visible, and
            // at 98 it disappears before the page reports 100.
            if (newProgress >= 0 && newProgress < 98) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            if (newProgress >= 98) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

    }
}
