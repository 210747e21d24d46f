/*
 * Builds the fixed set of nine handlers that JsBridgeInject registers. All of them share one web
 * view and one H5CallBack.
 */
package com.bravavik.android.nativead.jsbridgeimpl.handler;

import com.bravavik.android.nativead.Ad;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;
import com.bravavik.android.nativead.jsbridgeimpl.interfaces.H5CallBack;

import java.util.ArrayList;
import java.util.List;

public class JsBridgeList {

    private BaseJsBridgeWebView mWebView;
    private H5CallBack mJsBridgeCallBack;

    public JsBridgeList(BaseJsBridgeWebView webView, H5CallBack h5CallBack) {
        mWebView = webView;
        mJsBridgeCallBack = h5CallBack;
    }

    /**
     * Each call creates new handler instances. The ad, which may be null, reaches only
     * GetActInfoJsBridgeHandler. A handler becomes callable from the page only if it is added
     * here, and its getName() is the name the page must use.
     */
    public List<BaseJsBridgeHandler> getCommHandlers(Ad ad) {

        List<BaseJsBridgeHandler> handlerList = new ArrayList<>();
        handlerList.add(new GetActInfoJsBridgeHandler(ad, mWebView, mJsBridgeCallBack));
        handlerList.add(new MoadlCloseJsBridgeHandler(mWebView, mJsBridgeCallBack));
        handlerList.add(new MoadlShowJsBridgeHandler(mWebView, mJsBridgeCallBack));
        handlerList.add(new Jump2LandJsBridgeHandler(mWebView, mJsBridgeCallBack));
        handlerList.add(new GetInfoJsBridgeHandler(mWebView, mJsBridgeCallBack));
        handlerList.add(new MyPrizeJsBridgeHandler(mWebView, mJsBridgeCallBack));
        handlerList.add(new ChangeActivityJsBridgeHandler(mWebView, mJsBridgeCallBack));
        handlerList.add(new InitRewardWebViewJsBridgeHandler(mWebView, mJsBridgeCallBack));
        handlerList.add(new RewardDialogBridgeHandler(mWebView, mJsBridgeCallBack));
        return handlerList;
    }

}
