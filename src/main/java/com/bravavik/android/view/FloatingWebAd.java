/*
 * Lays a full-screen FloatWebView over an Activity's content view and turns the JSON events it
 * reports into native overlay views and navigation. Call init before show, because init sets
 * mActivity, rootView and floatWebView, which every later path uses. Listener callbacks parse
 * AreaInfo or ClickInfo, then on the UI thread they add a transparent touch area and a close icon
 * (both placed by percentages of rootView) or store two URLs. Releasing the touch area posts the
 * report URL and fetches an activity URL. The activity URL's mark then opens either FoxActivity or
 * a popup dialog, whose web view goBack and destroy also manage.
 */
package com.bravavik.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravavik.android.R;
import com.bravavik.android.base.data.FoxFloatWebActivityBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.FoxBaseScreenUtils;
import com.bravavik.android.base.util.xpopup.XPopup;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.base.util.xpopup.interfaces.XPopupCallback;
import com.bravavik.android.nativead.AdWebView;
import com.bravavik.android.nativead.util.TuiaUtil;
import com.bravavik.android.view.bean.FloatWebBean;
import com.bravavik.android.view.video.Constants;
import com.bravavik.android.view.video.utils.FoxGsonUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FloatingWebAd {
    /**
     * Passed to the PatchProxy.proxy call at the head of every method except the constructor. When
     * the proxy reports isSupported, the method returns at once and skips the body below. Boolean
     * methods return the proxy's result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Activity mActivity;
    /**
     * Passed to FoxActivity and PopupActivityDialog. openFoxActivity also uses it as the
     * FoxBaseSPUtils key for mAdslotId, but only when it is non-empty.
     */
    private String mKey;
    /**
     * The int slot id from init, kept as a string because it is stored and passed on only as text.
     */
    private String mAdslotId;
    /**
     * Set from the latest ClickInfo report. jumpToActivity does nothing unless both this and
     * mGetActivityUrl are non-empty.
     */
    private String mReportUrl;
    private String mGetActivityUrl;
    /**
     * Loaded into floatWebView each time show runs.
     */
    private String mUrl;
    /**
     * Overlay views added to rootView above floatWebView. Each is replaced whenever a new position
     * report arrives, and removed by hide.
     */
    private ImageView closeTouchView;
    private View touchView;
    /**
     * The activity's android.R.id.content container. All overlays go in here with FrameLayout
     * params, and their pixel sizes are worked out from its current width and height.
     */
    private ViewGroup rootView;
    private FloatWebView floatWebView;
    /**
     * Built lazily by openNativeActivity and set to null in its onDismiss callback, so the next
     * open builds a fresh dialog.
     */
    private BasePopupView mActivityDialog;
    /**
     * The web view taken from the current PopupActivityDialog. goBack navigates it, and
     * destroyActivityWeb tears it down and sets it to null.
     */
    private AdWebView mWebView;
    /**
     * Receives events from floatWebView. Each callback applies its view or field changes through
     * mActivity.runOnUiThread, so views and the URL fields change only on the UI thread whatever
     * thread the report came from.
     */
    private FloatWebView.OnEventListener eventListener = new FloatWebView.OnEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void reportEntrancePosition(String json) {
            // A null parse result returns early, and parse exceptions are caught and printed, so
            // malformed JSON draws nothing.
            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 1852, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            FoxBaseLogger.jLog().v("entrance area info=" + json);
            try {
                FloatWebBean.AreaInfo areaInfo = FoxGsonUtil.GsonToBean(json, FloatWebBean.AreaInfo.class);
                if (areaInfo == null) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1857, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // initAndDrawTouchView removes any earlier touch area first, so repeated
                        // reports move the area rather than stacking copies.
                        initAndDrawTouchView(areaInfo.getLeft(), areaInfo.getTop(), areaInfo.getWidth(), areaInfo.getHeight());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void reportClosePosition(String json) {
            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 1853, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Parsed and guarded the same way as the entrance position, but it draws the close
            // icon instead.
            FoxBaseLogger.jLog().v("close area info=" + json);
            try {
                FloatWebBean.AreaInfo areaInfo = FoxGsonUtil.GsonToBean(json, FloatWebBean.AreaInfo.class);
                if (areaInfo == null) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1858, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        initAndDrawCloseTouchView(areaInfo.getLeft(), areaInfo.getTop(), areaInfo.getWidth(), areaInfo.getHeight());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void reportEntranceData(String json) {
            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 1854, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Only stores the two URLs used later by jumpToActivity. A later report overwrites the
            // values from earlier ones.
            FoxBaseLogger.jLog().v("click data info=" + json);
            try {
                FloatWebBean.ClickInfo info = FoxGsonUtil.GsonToBean(json, FloatWebBean.ClickInfo.class);
                if (info == null) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1859, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // Written on the UI thread, the same thread on which the touch handler
                        // calls jumpToActivity and reads these fields.
                        mReportUrl = info.getReportClickUrl();
                        mGetActivityUrl = info.getGetActivityUrl();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void close() {
            // Removes all overlays and then drops the view references. After this, hide and
            // closeViewHide find nothing to remove, and show needs a fresh init to create a new
            // FloatWebView.
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1855, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1860, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    hide();
                    floatWebView = null;
                    touchView = null;
                    closeTouchView = null;
                }
            });
        }

        @Override
        public void closeViewHide() {
            // Removes only the close icon and leaves floatWebView and the touch area in place.
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1856, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1861, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (closeTouchView != null) {
                        rootView.removeView(closeTouchView);
                        closeTouchView = null;
                    }
                }
            });
        }
    };
    private boolean isDestroyed = false;

    /**
     * Stores only the key. mActivity, rootView and floatWebView stay null until init runs.
     */
    public FloatingWebAd(String key) {
        this.mKey = key;
    }

    public void init(Activity activity, int adslotId, String url) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(adslotId), url}, this, changeQuickRedirect, false, 1840, new Class[]{Activity.class, int.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mActivity = activity;
        this.mAdslotId = String.valueOf(adslotId);
        this.mUrl = url;
        // The content container rather than the decor view itself, so overlays are laid out within
        // the app's content area.
        rootView = (ViewGroup) this.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Created and wired to the listener here, but not attached until show adds it to rootView.
        floatWebView = new FloatWebView(activity);
        floatWebView.setOnEventListener(eventListener);
    }

    private void initAndDrawTouchView(float left, float top, float width, float height) {
        if (PatchProxy.proxy(new Object[]{new Float(left), new Float(top), new Float(width), new Float(height)}, this, changeQuickRedirect, false, 1841, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (touchView != null) {
            rootView.removeView(touchView);
        }
        // 根据比例换算
        int leftPx = (int) (left * rootView.getWidth() * 0.01);
        // Report values are percentages of the content view, converted to pixels. For example,
        // left 10 on a 1080 px wide root gives 10 * 1080 * 0.01 = 108 px, and
        // 33.3 gives 359 because the cast truncates. If the root has not been laid out yet, its
        // width and height are 0, so the view gets zero size.
        int topPx = (int) (top * rootView.getHeight() * 0.01);
        int widthPx = (int) (width * rootView.getWidth() * 0.01);
        int heightPx = (int) (height * rootView.getHeight() * 0.01);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPx, heightPx);
        layoutParams.setMargins(leftPx, topPx, 0, 0);
        // A transparent view that catches touches over the entrance rectangle reported by the
        // page.
        touchView = new View(mActivity);
        touchView.setBackgroundColor(Color.TRANSPARENT);
        touchView.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 1862, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
                // Only ACTION_UP opens the activity. Returning true for every action, including
                // ACTION_DOWN, is what makes the rest of the gesture reach this listener, and it
                // keeps touches in the rectangle from reaching the views beneath.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        jumpToActivity();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // addView appends, so this draws above views added earlier, such as floatWebView once show
        // has run.
        rootView.addView(touchView, layoutParams);
    }

    private void initAndDrawCloseTouchView(float left, float top, float width, float height) {
        if (PatchProxy.proxy(new Object[]{new Float(left), new Float(top), new Float(width), new Float(height)}, this, changeQuickRedirect, false, 1842, new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (closeTouchView != null) {
            rootView.removeView(closeTouchView);
        }
        // 根据比例换算
        int leftPx = (int) (left * rootView.getWidth() * 0.01);
        int topPx = (int) (top * rootView.getHeight() * 0.01);
        // Same percentage-to-pixel conversion as the touch area, using rootView's current size.
        int widthPx = (int) (width * rootView.getWidth() * 0.01);
        int heightPx = (int) (height * rootView.getHeight() * 0.01);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPx, heightPx);
        layoutParams.setMargins(leftPx, topPx, 0, 0);
        closeTouchView = new ImageView(mActivity);
        closeTouchView.setImageResource(R.drawable.icon_close);
        closeTouchView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1863, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // hide keeps the floatWebView reference, so setConsume can still be called on it.
                // The popup's onDismiss sets consume back to false.
                hide();
                floatWebView.setConsume(true);
            }
        });
        rootView.addView(closeTouchView, layoutParams);
    }

    private void jumpToActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1843, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both URLs come from the same ClickInfo report; if either is empty, only an error is
        // logged.
        if (!TextUtils.isEmpty(mGetActivityUrl) && !TextUtils.isEmpty(mReportUrl)) {
            // Reports the click. A successful response is ignored, and onError only defers to the
            // base callback.
            OkGo.<String>post(mReportUrl).execute(new StringCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(Response<String> response) {

                }

                @Override
                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 1864, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onError(response);
                }
            });

            // Requests the activity description, whose body decides which kind of page opens.
            OkGo.<String>get(mGetActivityUrl).execute(new StringCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 1865, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (response != null && response.body() != null) {
                        try {
                            FoxFloatWebActivityBean bean = FoxGsonUtil.GsonToBean(response.body(), FoxFloatWebActivityBean.class);
                            // Returns without logging when the bean, its data or the activity URL
                            // is missing.
                            if (bean == null || bean.getData() == null || TextUtils.isEmpty(bean.getData().getActivityUrl())) {
                                return;
                            }
                            String url = bean.getData().getActivityUrl();
                            FoxBaseLogger.jLog().v("悬浮升级真实活动页：" + url);
                            // Mark 1 opens FoxActivity and mark 2 opens the popup dialog. Any
                            // other mark only logs the URL.
                            if (bean.getData().getActivityMark()==1){
                                openFoxActivity(url);
                            }else if(bean.getData().getActivityMark()==2){
                                openNativeActivity(url);
                            }
                        } catch (Exception e) {
                            // Parse failures are logged and swallowed, so a bad body opens
                            // nothing.
                            FoxBaseLogger.jLog().e("parse FoxFloatWebActivityBean error!");
                        }
                    } else {
                        FoxBaseLogger.jLog().e("getActivityUrl return error!");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 1866, new Class[]{Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.onError(response);
                    // Logs the failure message after the base callback runs. No page is opened.
                    FoxBaseLogger.jLog().e("getActivityUrl request error:" + response.message());
                }
            });
        } else {
            FoxBaseLogger.jLog().e("getActivityUrl is empty");
        }
    }

    private void openFoxActivity(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1844, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        FoxBaseLogger.jLog().d("——>openFoxActivity:url->" + url);
        // The slot id is stored under mKey only when the key is non-empty. FoxActivity is then
        // started with the key, the URL and the FoxFloatWeb source constant.
        if (!TextUtils.isEmpty(mKey)) {
            FoxBaseSPUtils.getInstance().setString(mKey, mAdslotId);
        }
        FoxActivity.starActivity(mActivity, mKey, url, Constants.BUNDLE_KEY_FROM_FOXFLOATWEB);
    }


    private void openNativeActivity(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1845, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // While a dialog exists, a second call only shows it again, and the url argument is used
        // only when a new dialog is built.
        if (mActivityDialog == null) {
            mActivityDialog = new XPopup.Builder(mActivity)
                    .dismissOnBackPressed(false) //关闭back按钮
                    .dismissOnTouchOutside(false) //点击外部不消失
                    .autoDismiss(false) //关闭自动销毁
                    .enableDrag(false) //关闭拖拽
                    .hasShadowBg(true) //开启背景
                    .setPopupCallback(new XPopupCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onShow() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1867, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // Sets the popup view's own params to MATCH_PARENT on every show. Any
                            // exception is ignored.
                            try {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                if (mActivityDialog != null) {
                                    mActivityDialog.setLayoutParams(layoutParams);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onDismiss() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1868, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // Lets floatWebView handle touches again after the close-icon path set
                            // consume to true. It then releases the dialog web view and clears the
                            // dialog so the next open builds a new one.
                            if (floatWebView != null) {
                                floatWebView.setConsume(false);
                            }
                            destroyActivityWeb();
                            mActivityDialog = null;
                        }
                    })
                    .asCustom(new PopupActivityDialog(mActivity, mAdslotId, mKey, url));
            ((PopupActivityDialog) mActivityDialog).setBackVisibility(false);
            ((PopupActivityDialog) mActivityDialog).setProgressBarVisibility(false);
            // Sizes the popup before it is first shown, and takes its web view so that goBack and
            // destroyActivityWeb can reach it.
            resetDialogSize();
            mWebView = ((PopupActivityDialog) mActivityDialog).getWebView();
        }
        mActivityDialog.show();
    }

    /**
     * Makes the popup fill its parent and sizes its content view from the screen sides chosen by
     * orientation. For example, if getScreenShortSide returns 1080 and getScreenLongSide returns
     * 2340, portrait gives 1080 x 2340 and landscape gives 2340 x 1080. A failed cast or a null
     * content view is caught and printed.
     */
    private void resetDialogSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1846, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mActivityDialog.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) mActivityDialog.getPopupContentView().getLayoutParams();
            if (FoxBaseScreenUtils.isPortrait()) {
                contentLayoutParams.width = TuiaUtil.getScreenShortSide();
                contentLayoutParams.height = TuiaUtil.getScreenLongSide();
            } else {
                contentLayoutParams.width = TuiaUtil.getScreenLongSide();
                contentLayoutParams.height = TuiaUtil.getScreenShortSide();
            }
            mActivityDialog.getPopupContentView().setLayoutParams(contentLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void destroyActivityWeb() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1847, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mWebView != null) {
            // Blanks the page and clears its history, then detaches the view by emptying its
            // parent before WebView.destroy is called. Emptying the parent removes every child of
            // that parent, not only the web view.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            mWebView.destroy();
            // Setting mWebView to null turns later calls into no-ops, so the onDismiss call after
            // goBack or destroy does no second teardown.
            isDestroyed = true;
            mWebView = null;
        }
    }

    /**
     * Returns true when an open popup consumed the back action, either by navigating its web
     * history or by closing. Returns false when no popup is showing.
     */
    public boolean goBack() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1848, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (mActivityDialog != null && mActivityDialog.isShow()) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                // Tears down the web view before dismissing. onDismiss calls destroyActivityWeb
                // again, but by then mWebView is null, so that call does nothing.
                if (!isDestroyed) {
                    destroyActivityWeb();
                }
                mActivityDialog.dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * Requires init. floatWebView must not already be attached, because addView rejects a child
     * that already has a parent, so each show must be paired with a hide.
     */
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1849, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(floatWebView, layoutParams);
        floatWebView.loadUrl(mUrl);
    }

    /**
     * Removes the overlays but keeps their references. floatWebView is loaded with about:blank
     * before removal, so show can attach it again and reload mUrl.
     */
    public void hide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1850, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (touchView != null) {
            rootView.removeView(touchView);
        }
        if (closeTouchView != null) {
            rootView.removeView(closeTouchView);
        }
        if (floatWebView != null) {
            floatWebView.loadUrl("about:blank");
            rootView.removeView(floatWebView);
        }
    }

    /**
     * If the popup is showing, its web view is released before the dialog is dismissed. hide then
     * removes the floating overlays.
     */
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1851, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mActivityDialog != null && mActivityDialog.isShow()) {
            if (!isDestroyed) {
                destroyActivityWeb();
            }
            mActivityDialog.dismiss();
        }
        hide();

    }

}
