// Stand-in for the ad SDK's reward popup: the reward web view, its progress bar and a back button.
package com.bravavik.android.nativead;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravavik.android.R;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;

public class AdRewardDialog extends BasePopupView {
    private final TextView back;
    private boolean prepareShow;

    public AdRewardDialog(Activity activity, final AdWebView webView) {
        super(activity);
        FrameLayout content = new FrameLayout(activity);
        content.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.progressBar);
        content.addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8, Gravity.TOP));
        back = new TextView(activity);
        back.setText("返回");
        back.setOnClickListener(v -> {
            if (webView.canGoBack()) webView.goBack();
            else dismiss();
        });
        content.addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setContent(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public View getBack() {
        return back;
    }

    public boolean isPrepareShow() {
        return prepareShow;
    }

    public void setPrepareShow(boolean prepareShow) {
        this.prepareShow = prepareShow;
    }
}
