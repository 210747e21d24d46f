/*
 * Static factory that cannot be instantiated; each getter returns a new holder implementation, so
 * callers never share holder state.
 */
package com.bravavik.android.view.holder;

import com.bravavik.android.view.interfaces.FoxTextLinkHolder;

public class FoxNativeHolderFactory {

    private FoxNativeHolderFactory(){
    }

    /**
     * 获取原生开屏的holder
     * @return
     */
    public static FoxNativeSplashHolder getSplashNativeHolder(){
        return new FoxNativeSplashHolderImpl();
    }

    /**
     * 获取信息流的holder
     * @return
     */
    public static FoxNativeInfoHolder getNativeInfoHolder(){
        return new FoxNativeInfoHolderImpl();
    }

    /**
     * 获取模板化信息流的holder
     * @return
     */
    public static FoxTempletInfoFeedHolder getFoxTempletInfoFeedHolder(){
        return new FoxTempletInfoFeedHolderImpl();
    }

    /**
     * 获取图text、文字链的holder
     * @return
     */
    public static FoxTextLinkHolder getFoxTextLinkHolder(){
        return new FoxTextLinkHolderImpl();
    }

    /**
     * 获取浮动升级广告的holder
     * @return
     */
    public static FoxFloatingWebHolder getFoxFloatingWebHolder(){
        // Each new floating holder registers itself with FoxListenerManager in its constructor, so
        // callers should call destroy on it to unregister.
        return new FoxFloatingWebHolderImpl();
    }
}
