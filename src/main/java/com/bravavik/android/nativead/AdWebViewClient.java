/*
 * Drives an ad's bridged WebView by injecting the JS bridge, learning the ad's activity host from
 * finished pages, setting back controls in the ad dialogs, and sending each finished page a signed
 * JSON of app and device data through the bridge. The Ad constructor picks the activity path from
 * the ad type. The slot-only constructor leaves mAd null, so host recording, back-button handling
 * and ad-specific fields are skipped. URLs not starting with "http" are handed to an activity
 * instead of loading in the view. Load errors and finished pages are both reported to the
 * WebViewCallBack and logged as events.
 */
package com.bravavik.android.nativead;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseScreenUtils;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.nativead.jsbridge.BridgeWebViewClient;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.JsBridgeInject;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.WebViewCallBack;
import com.bravavik.android.nativead.util.AdLogUtils;
import com.bravavik.android.nativead.util.TuiaUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWebViewClient extends BridgeWebViewClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final static String TAG = "AdWebViewClient";

    private WebViewCallBack mWebViewCallBack;
    private H5CallBack mJsBridgeCallBack;
    private Ad mAd;
    private boolean hasWebViewInject = false;
    private String mSlotId;
    /**
     * Default path kept when no Ad is given; the Ad constructor replaces it through
     * setActivityPath.
     */
    private String activityPath = "/native/nativeApi";

    public AdWebViewClient(Ad ad, BaseJsBridgeWebView webView, WebViewCallBack webViewCallBack, H5CallBack jsBridgeCallBack) {
        super(webView);
        this.mAd = ad;
        this.mSlotId = ad.getSlotId();
        this.mWebViewCallBack = webViewCallBack;
        this.mJsBridgeCallBack = jsBridgeCallBack;
        // hasWebViewInject starts false for every new client, so injection runs here once per
        // construction. onPageFinished checks the same flag before injecting again.
        if (!hasWebViewInject) {
            new JsBridgeInject().inject(this.mAd, webView, mJsBridgeCallBack);
            hasWebViewInject = true;
        }
        // Must run after mAd is set, because it reads the ad type.
        setActivityPath(ad);
    }

    public AdWebViewClient(BaseJsBridgeWebView webView, String slotId, WebViewCallBack webViewCallBack, H5CallBack jsBridgeCallBack) {
        super(webView);
        this.mWebViewCallBack = webViewCallBack;
        this.mSlotId = slotId;
        this.mJsBridgeCallBack = jsBridgeCallBack;
        if (!hasWebViewInject) {
            new JsBridgeInject().inject(webView, mJsBridgeCallBack);
            hasWebViewInject = true;
        }

    }

    /**
     * One-shot flag. When set, the next finished page clears the back history and the flag is
     * reset.
     */
    private boolean needClearHistory;

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    private void setActivityPath(Ad ad) {
        if (PatchProxy.proxy(new Object[]{ad}, this, changeQuickRedirect, false, 1733, new Class[]{Ad.class}, Void.TYPE).isSupported) {
            return;
        }
        // Ad type 2 selects "/native/interstitial"; any other type selects "/activity/index".
        if (ad.getAd_type() == 2) {
            activityPath = "/native/interstitial";
        } else {
            activityPath = "/activity/index";
        }
    }

    /**
     * 页面开始加载时调用。
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 1734, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onPageStarted(view, url, favicon);
        pageStarted = System.currentTimeMillis();
    }

    /**
     * 请求资源失败后调用。
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (PatchProxy.proxy(new Object[]{view, errorCode, description, failingUrl}, this, changeQuickRedirect, false, 1735, new Class[]{WebView.class, int.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d(TAG, "=====onReceivedError=====errorCode=" + errorCode + "  description===》" + description);
        // The callback fires only for AdWebView views, because it needs their web view type.
        boolean isAdWebView = view instanceof AdWebView;
        // The callback receives onPageFinished even on error, so a listener gets the same signal
        // whether the load succeeded or failed.
        if (mWebViewCallBack != null && isAdWebView)
            mWebViewCallBack.onPageFinished(view, ((AdWebView) view).getWebViewType());
        MaidianUtil.build("onReceivedError", mAd).set("url", failingUrl).post();

    }

    /**
     * 在加载页面资源时会调用，每一项资源（比如图片）的加载都会调用一次。
     *
     * @param view
     * @param url  资源的链接
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1736, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onLoadResource(view, url);
    }

    private long pageStarted;

    @Override
    public void onPageFinished(WebView view, String url) {
        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1737, new Class[]{WebView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onPageFinished(view, url);
        try {
            // Blank and empty URLs end processing early, so no callback, injection or bridge call
            // happens for them.
            if (url.equals("about:blank") || TextUtils.isEmpty(url)) return;
            URL urlObj = new URL(url);
            String path = urlObj.getPath();
            AdLogUtils.vTag(TAG, "path====>" + path);
            //当前页面path是活动页面时记录活动域名
            if (path.equals(activityPath)) {
                setActivityHost(url);
            }
            //调试入口页面同样记录活动域名
            if (urlObj.getPort() == 5555 && url.endsWith("/entry.html") || url.contains("dui88debug=true")) {
                setActivityHost(url);
            }
            // For web view type 100, image loading is turned back on, and on the activity path the
            // activity dialog's back icon is also hidden. The cast throws for any view that is not
            // an AdWebView, and the catch below then skips all remaining steps.
            if (((AdWebView) view).getWebViewType() == 100) {
                view.getSettings().setBlockNetworkImage(false);
                view.getSettings().setLoadsImagesAutomatically(true);
                if (path.equals(activityPath)) {
                    setActivityHost(url);
                    setIvBackVisibility(View.GONE);
                }
            }

            if (mWebViewCallBack != null && view instanceof AdWebView)
                mWebViewCallBack.onPageFinished(view, ((AdWebView) view).getWebViewType());
            // Injects only when neither constructor did, which keeps injection to once per client.
            if (!hasWebViewInject) {
                new JsBridgeInject().inject(mAd, (BaseJsBridgeWebView) view, mJsBridgeCallBack);
                hasWebViewInject = true;
            }
            // History is cleared after the load finishes and the flag is reset, so only the first
            // finished page after setNeedClearHistory(true) clears it.
            if (needClearHistory) {
                view.clearHistory();
                needClearHistory = false;
            }

            //设置回退键状态
            if (mAd != null) {
                BasePopupView rewardDialog = mAd.getRewardDialog();
                if (rewardDialog != null && rewardDialog.isShow() && ((AdRewardDialog) rewardDialog).getBack() != null) {
                    if (url.equals(mAd.getActivityHost())) {
                        ((AdRewardDialog) rewardDialog).getBack().setVisibility(View.GONE);
                    } else {
                        ((AdRewardDialog) rewardDialog).getBack().setVisibility(View.VISIBLE);
                    }
                }
            }


            // Runs for every finished page that reaches this point, so the page gets a fresh
            // timestamp, nonce and signature each time.
            callJsFunction((AdWebView) view);
            MaidianUtil.build("onPageFinished", mAd).set("url", url).post();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setIvBackVisibility(int visiblity) {
        if (PatchProxy.proxy(new Object[]{visiblity}, this, changeQuickRedirect, false, 1738, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mAd == null) return;
        // The cast assumes the activity dialog is an AdActivityDialog.
        ImageView iv = ((AdActivityDialog) mAd.getActivityDialog()).getIvBack();
        if (iv != null)
            iv.setVisibility(visiblity);

    }

    private void setActivityHost(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1739, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mAd == null) return;
        try {
            URL urlObj = new URL(url);
            String activityHost = urlObj.getProtocol() + "://" + urlObj.getHost() + "/";
            AdLogUtils.vTag(TAG, "ActivityHost====>" + activityHost);
            mAd.setActivityHost(activityHost);
        } catch (Exception e) {
            // A URL that cannot be parsed stores a fixed default host rather than keeping the
            // previous value.
            mAd.setActivityHost("https://activity.tuia.cn/");
        }

    }

    /**
     * Sends the page one JSON object through the bridge handler "functionInJs", with no response
     * callback.
     */
    private void callJsFunction(AdWebView adWebView) throws JSONException {
        if (PatchProxy.proxy(new Object[]{adWebView}, this, changeQuickRedirect, false, 1740, new Class[]{AdWebView.class}, Void.TYPE).isSupported) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sdkVersion", "3.0.2.5");
        jsonObject.put("appName", "" + FoxBaseCommonUtils.getAppName());
        jsonObject.put("manufacturer", "" + Build.MANUFACTURER);
        jsonObject.put("model", "" + FoxBaseCommonUtils.getModel());
        jsonObject.put("androidId", "" + FoxBaseCommonUtils.getAndroidID());
        jsonObject.put("osVersion", "" + Build.VERSION.RELEASE);
        jsonObject.put("appKey", FoxBaseCommonUtils.getAppKey());
        // slotId comes from the ad when present, else from the constructor's slot id, else an
        // empty string.
        if (mAd != null)
            jsonObject.put("slotId", mAd.getSlotId());
        else if (!TextUtils.isEmpty(mSlotId))
            jsonObject.put("slotId", mSlotId);
        else
            jsonObject.put("slotId", "");
        jsonObject.put("os", "Android");
        String md = TuiaUtil.getMD(FoxBaseUtils.getApp());
        jsonObject.put("md", md);
        long timeMillis = System.currentTimeMillis();
        jsonObject.put("timestamp", timeMillis);
        // Yields a six-digit value from 100000 to 999999. A random value of 0.5 gives (4.5 + 1) *
        // 100000 = 550000.
        int nonce = (int) ((Math.random() * 9 + 1) * 100000);
        jsonObject.put("nonce", nonce);
        String meDecod = null;
        try {
            // md is URL-decoded twice before signing, so a twice-encoded value becomes plain text.
            // If UTF-8 were unsupported, the raw md is signed instead.
            meDecod = URLDecoder.decode(URLDecoder.decode(md, "UTF-8"), "UTF-8");
            AdLogUtils.dTag(null, "md  is  " + md, "  meDecod is  " + meDecod);
        } catch (UnsupportedEncodingException e) {
            meDecod = md;
        }
        // The signature is computed from the app secret, the decoded md and the same nonce and
        // timestamp already put in the JSON. Those values must stay identical between the put and
        // this call.
        String signature = TuiaUtil.getSHA(TuiaAdConfig.getAppSecret(), meDecod, nonce, timeMillis);
        AdLogUtils.dTag(null, "md  is  " + md, "  meDecod is  " + meDecod, " signature is " + signature);
        jsonObject.put("signature", signature);
        // With no ad these are empty strings. With an ad the id is concatenated with "", so a null
        // id becomes the text "null".
        jsonObject.put("device_Id", mAd == null ? "" : mAd.getDeviceId() + "");
        jsonObject.put("userId", mAd == null ? "" : mAd.getUserId() + "");
        if (mAd != null) {
            // "pop" when the ad has no ad wrap, "insert" when it has one; no type is sent without
            // an ad.
            jsonObject.put("type", mAd.getAdWrap() == null ? "pop" : "insert");
        }
        // Density is truncated to an int, so 2.75 becomes "2".
        jsonObject.put("dpr", "" + (int) FoxBaseScreenUtils.getScreenDensity());
        // These are the view's current pixel size, which is 0 if the view has not been laid out
        // yet.
        jsonObject.put("webViewWidth", adWebView.getWidth());
        jsonObject.put("webViewHeight", adWebView.getHeight());

        adWebView.callHandler("functionInJs", jsonObject.toString(), null);
    }

    /**
     * 更新访问历史时回调。
     *
     * @param view
     * @param url
     * @param isReload 是否为重新加载
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (PatchProxy.proxy(new Object[]{view, url, new Byte(isReload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1741, new Class[]{WebView.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1742, new Class[]{WebView.class, String.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // A null URL is left for the WebView to handle.
        if (url == null) return false;
        try {
            // The bridge superclass gets the first chance, so URLs it consumes never reach the
            // scheme check.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // Any URL not starting with "http" (a test that also covers "https") is passed to
            // startActivity as a Uri, and the WebView does not load it.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                FoxBaseCommonUtils.startActivity(FoxBaseUtils.getApp(), Uri.parse(url));
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception blocks the load instead of letting the WebView try it.
            return true;
        }
    }
}
