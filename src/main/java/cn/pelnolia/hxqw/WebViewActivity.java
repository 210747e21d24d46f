/*
 * Shows a web page whose address comes in the launching Intent under "codaUrl", with two click
 * handlers that go back to MainActivity.
 */
package cn.pelnolia.hxqw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {

    private WebView webView;
    private String JSpayId;

    private Context context = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("EgretNative", "WebViewActivity onCreate");
        setContentView(R.layout.otherwebview);
        Intent intent = getIntent();
        // getStringExtra returns null when the launching Intent carries no such extra.
        openCodaWebView(intent.getStringExtra("codaUrl"));

    }

    public void openCodaWebView(String codaUrl) {
        // The layout is set again here, so each call rebuilds the screen and loads into a freshly
        // found WebView.
        setContentView(R.layout.otherwebview);
        webView = (WebView) this.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and script-opened windows are turned on for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不用系统浏览器打开,直接显示在当前Webview
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl(codaUrl);
    }


    /**
     * 返回事件
     * @param view
     */
    public void btn1Click(View view) {
        // Walks back through the page history first; only when none is left does it start
        // MainActivity, logging the stack trace if that start throws.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            try {
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
            } catch (Exception e) {
                Log.e("EgretNative", "btn1Click Error:");
                e.printStackTrace();
            }
        }
        Log.v("EgretNative", "btn1Click");
    }

    /**
     * 返回主界面
     * @param view
     */
    public void btn1Click2(View view) {
            try {
                // Starts MainActivity straight away, without looking at the page history.
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
            } catch (Exception e) {
                Log.e("EgretNative", "btn1Click Error:");
                e.printStackTrace();
            }

    }
    @Override
    protected void onResume() {
        super.onResume();
    }


}
