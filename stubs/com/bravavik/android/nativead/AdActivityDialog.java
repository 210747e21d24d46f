// Stand-in for the ad SDK's activity popup: the activity web view with a back button over it.
package com.bravavik.android.nativead;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravavik.android.base.util.xpopup.core.BasePopupView;

public class AdActivityDialog extends BasePopupView {
    private final ImageView ivBack;

    public AdActivityDialog(Activity activity, final AdWebView webView) {
        super(activity);
        FrameLayout content = new FrameLayout(activity);
        content.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ivBack = new ImageView(activity);
        ivBack.setBackgroundColor(Color.GRAY);
        ivBack.setContentDescription("返回");
        ivBack.setOnClickListener(v -> {
            if (webView.canGoBack()) webView.goBack();
            else dismiss();
        });
        content.addView(ivBack, new LayoutParams(96, 96, Gravity.TOP | Gravity.START));
        setContent(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public ImageView getIvBack() {
        return ivBack;
    }
}
