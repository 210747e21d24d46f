/*
 * Inspects and adjusts ad page URLs with OkHttp's HttpUrl parser. urlHasNoQueryParams decides
 * whether a URL already has a query. jointCommParams4Url uses that answer to append the client
 * marker parameters after either "?" or "&". checkURLIsDownload and getApkUrl both read the "url"
 * query parameter: the first tests it for an .apk suffix, and the second returns its value.
 */
package com.bravavik.android.nativead.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import okhttp3.HttpUrl;

public class HttpUrlUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean urlHasNoQueryParams(String urlString) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{urlString}, null, changeQuickRedirect, true, 1813, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean noQuery = false;
        String urlStr = urlString;
        if (urlStr.contains("/#/")) {
            urlStr = urlStr.replaceAll("/#", "");
        }
        HttpUrl url = HttpUrl.parse(urlStr);
        // A string HttpUrl cannot parse, such as one without an http or https scheme, counts as
        // having no query.
        if (url == null) {
            noQuery = true;
        }
        if (!noQuery) {
            noQuery = url.queryParameterNames().size() == 0;
        }
        return noQuery;
    }

    public static String jointCommParams4Url(String urlString) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{urlString}, null, changeQuickRedirect, true, 1814, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (urlHasNoQueryParams(urlString)) {
            String url = urlString + "?";
            // The check looks at the whole URL text, so if "clientType" appears anywhere only the
            // "?" is added.
            if (!url.contains("clientType")) {
                url = url + "clientType=android&fromAndroid=true";
            }
            return url;
        }
        if (!urlString.contains("clientType")) {
            urlString = urlString + "&clientType=android&fromAndroid=true";
        }
        return urlString;
    }

    public static boolean checkURLIsDownload(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 1815, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return false;
        }
        // queryParameter returns the decoded value of the first "url" parameter, or null when it
        // is absent.
        String param = httpUrl.queryParameter("url");
        if (!TextUtils.isEmpty(param)) {
            // The suffix match is case-sensitive, so ".APK" returns false.
            if (param.endsWith(".apk")) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static String getApkUrl(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 1816, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return "";
        }
        // Returns null when the parameter is missing, but "" when the URL itself cannot be parsed.
        return httpUrl.queryParameter("url");
    }
}
