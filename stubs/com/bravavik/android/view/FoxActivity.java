// Stand-in for the ad SDK's landing-page activity: shows the URL; on close it tells the observer registered under its key.
package com.bravavik.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.view.video.Constants;
import com.bravavik.android.view.video.utils.FoxListenerManager;

public class FoxActivity extends Activity {
    public static final String KEY = "key";
    public static final String URL = "url";
    public static final String FROM = "from";
    public static final String SLOT_ID = "slot_id";

    private WebView mWebView;

    public static void starActivity(Context context, String key, String url, int from) {
        startActivity(context, key, null, url, from);
    }

    public static void starActivity(Context context, String key, String url, int from, boolean showTitle) {
        startActivity(context, key, null, url, from);
    }

    /** Opens the page; with no slot id the activity reads the one stored under the key. */
    public static void startActivity(Context context, String key, String slotId, String url, int from) {
        Intent intent = new Intent(context, FoxActivity.class)
                .putExtra(KEY, key).putExtra(SLOT_ID, slotId).putExtra(URL, url).putExtra(FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        String key = getIntent().getStringExtra(KEY);
        String slotId = getIntent().getStringExtra(SLOT_ID);
        if (slotId == null && key != null) {
            slotId = FoxBaseSPUtils.getInstance().getString(key, "");
        }
        FoxListenerManager.getInstance().sendMsg(Constants.KEY_AD_CLOSE, slotId, key);
        mWebView.destroy();
        super.onDestroy();
    }
}
