/*
 * Shows a WebView that opens the URL from the codaUrl intent extra, with JavaScript and
 * script-opened windows enabled. Any file download is handed to DownloadUtils. The back button
 * walks back through page history and, once none is left, starts MainActivity. A static instance
 * points at the live activity and is cleared on destroy only if it still refers to this one.
 */
package cn.pelnolia.hxqw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelnolia.hxqw.uitls.DownloadUtils;

import java.util.HashMap;

public class CqWebViewActivity extends Activity {

    private WebView webView;
    private String mSavePath;
    private HashMap<Long, String> downloadList = new HashMap<Long, String>();
    private Context context = null;


    private static CqWebViewActivity instance;

    public static CqWebViewActivity getInstance() {
        return instance;
    }

    private String JSpayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("EgretNative", "WebViewActivity onCreate");
        setContentView(R.layout.activity_cqwebview);
        String codaUrl = getIntent().getStringExtra("codaUrl");
        // openCodaWebView runs before context is assigned. The download listener reads context
        // only when a download starts, and by then onCreate has finished.
        openCodaWebView(codaUrl);
        instance = this;
        context = this;
    }

    public void openCodaWebView(String openUrl) {
        setContentView(R.layout.activity_cqwebview);
        webView = (WebView) findViewById(R.id.web_view_new);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //加了这一句就可以运行网页中的JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过JS打开新窗口
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(openUrl);
        //添加下载监听，交给 DownloadUtils 下载文件
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // The filename is the text after the last slash, query included:
                // .../files/game.apk?v=2 gives game.apk?v=2.
                String[] strings = url.split("/");
                String filename = strings[strings.length - 1];
                new DownloadUtils(context, url, filename);
            }
        });
    }

    public void imageBtnClick(View v) {
        // With no history left, MainActivity is started, but this activity is not finished.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            try {
                startActivity(new Intent(this, MainActivity.class));
            } catch (Exception e) {
                Log.e("EgretNative", "btn1Click Error:");
                e.printStackTrace();
            }

        }
        Log.v("EgretNative", "btn1Click");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
