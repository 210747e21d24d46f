/*
 * Helpers that inspect page URLs and WebView history: one checks for a preloading marker and
 * starts a preload, one looks for an activity page path after URL-decoding, and one reads the
 * previous history entry. Every method first asks PatchProxy whether the hook in
 * changeQuickRedirect takes over the call, and returns its result when isSupported is true;
 * otherwise the local body runs. The methods catch their own exceptions and fall back to an empty
 * string or false.
 */
package com.bravavik.android.view.util;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.view.FoxBrowserLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.URLDecoder;

public class FoxViewCommonUtils {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void startPreLoad(String slotId, String url) {
        if (PatchProxy.proxy(new Object[]{slotId, url}, null, changeQuickRedirect, true, 2397, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only URLs with the "preloading=1" marker are preloaded. The arguments are passed to
        // preLoadUrl in swapped order: url first, then slotId.
        if (!FoxBaseCommonUtils.isEmpty(url) && url.contains("preloading=1")) {
            FoxBrowserLayout.preLoadUrl(url, slotId);
        }
    }

    public static String lastUrl(WebView webView) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{webView}, null, changeQuickRedirect, true, 2398, new Class[]{WebView.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Stays empty when the history list is null or empty, when the entry is null, or when
        // anything throws, including a call with a null webView.
        String url = "";
        try {
            WebBackForwardList copyBackForwardList = webView.copyBackForwardList();
            if (copyBackForwardList != null && copyBackForwardList.getSize() != 0) {
                // Reads the entry one before the current one: with history [A, B, C] and current
                // index 2, this gives B's URL.
                WebHistoryItem itemAtIndex = copyBackForwardList.getItemAtIndex(copyBackForwardList.getCurrentIndex() - 1);

                if (itemAtIndex != null) {
                    url = itemAtIndex.getUrl();
                }
            }
        } catch (Exception unused) {
        }
        return url;
    }

    public static boolean isActivityUrl(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 2399, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            if (!FoxBaseCommonUtils.isEmpty(url)) {
                try {
                    // Decoding first lets an encoded path match too, so
                    // "activity%2Findex%3Fid%3D1" becomes "activity/index?id=1" and returns true.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (Exception unused) {
                    // keep the raw url when it cannot be decoded
                }
                return url.contains("activity/index?");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isPreLoadUrl(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 2400, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean isPreLoad = false;
        try {
            if (!FoxBaseCommonUtils.isEmpty(url)) {
                // This is the same emptiness and marker test that startPreLoad applies, so a URL
                // that passes here is one startPreLoad would preload.
                isPreLoad = url.contains("preloading=1");
            }
            return isPreLoad;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
