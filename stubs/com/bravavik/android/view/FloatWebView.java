// Stand-in for the ad SDK's floating-ad web view: the page reports its areas and data through a JS interface.
package com.bravavik.android.view;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class FloatWebView extends WebView {
    /** Name of the JS interface the page calls. */
    public static final String JS_NAME = "FoxFloatWeb";

    private OnEventListener mListener;
    private boolean mConsume;

    public interface OnEventListener {
        void reportEntrancePosition(String json);

        void reportClosePosition(String json);

        void reportEntranceData(String json);

        void close();

        void closeViewHide();
    }

    public FloatWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(0);
        addJavascriptInterface(new Bridge(), JS_NAME);
    }

    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    /** While true (the user closed the float), page reports are dropped. */
    public void setConsume(boolean consume) {
        mConsume = consume;
    }

    private OnEventListener listener() {
        return mConsume ? null : mListener;
    }

    public class Bridge {
        @JavascriptInterface
        public void reportEntrancePosition(String json) {
            if (listener() != null) listener().reportEntrancePosition(json);
        }

        @JavascriptInterface
        public void reportClosePosition(String json) {
            if (listener() != null) listener().reportClosePosition(json);
        }

        @JavascriptInterface
        public void reportEntranceData(String json) {
            if (listener() != null) listener().reportEntranceData(json);
        }

        @JavascriptInterface
        public void close() {
            if (listener() != null) listener().close();
        }

        @JavascriptInterface
        public void closeViewHide() {
            if (listener() != null) listener().closeViewHide();
        }
    }
}
