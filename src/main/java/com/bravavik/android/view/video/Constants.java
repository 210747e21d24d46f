/*
 * Shared constants: integer codes naming where a bundle or request came from, and seven-digit
 * result codes with their Chinese descriptions for success and request error. The class also holds
 * URL path and scheme fragments, and string keys for ad callbacks, ad messages, SDK settings and
 * caches. Every member is a compile-time constant, so code that uses one keeps the inlined value
 * until that code is recompiled.
 */
package com.bravavik.android.view.video;

public class Constants {
    /**
     * Shares the value 1 with BUNDLE_KEY_FROM_FOXWALLVIEW, so a stored 1 cannot tell these two
     * origins apart; the other BUNDLE_KEY_FROM codes cover 2 to 9 with no repeats.
     */
    public static final int BUNDLE_KEY_FROM_FORMJS = 1;
    public static final int BUNDLE_KEY_FROM_FOXCUSTOMERTM = 7;
    public static final int BUNDLE_KEY_FROM_FOXFLOATWEB = 9;
    public static final int BUNDLE_KEY_FROM_FOXINFOSTREAMVIEW = 5;
    public static final int BUNDLE_KEY_FROM_FOXSHVIEW = 3;
    public static final int BUNDLE_KEY_FROM_FOXSTREAMERVIEW = 4;
    public static final int BUNDLE_KEY_FROM_FOXTBSCREEN = 2;
    public static final int BUNDLE_KEY_FROM_FOXWALLVIEW = 1;
    public static final int BUNDLE_KEY_FROM_NATIVE = 8;
    public static final int BUNDLE_KEY_FROM_VIDEO = 6;
    public static final String CACHE_NAME = "tm";
    /**
     * The result codes are strings, not numbers, so they must be compared with equals; as an int,
     * CODE_SUCCESS would lose its leading zeros.
     */
    public static final String CODE_ERROR = "9999999";
    public static final String CODE_SUCCESS = "0000000";
    public static final String DESC_ERROE = "请求错误";
    public static final String DESC_SUCCESS = "请求成功";
    public static final String H5_DOWNLOAD = "/activity/redirect";
    public static final String KEY_AD_CALLBACK_AD_CLICK = "KEY_AD_CALLBACK_AD_CLICK";
    public static final String KEY_AD_CALLBACK_AD_CLOSED = "KEY_AD_CALLBACK_AD_CLOSED";
    public static final String KEY_AD_CALLBACK_AD_PLAY_COMPLETION = "KEY_AD_CALLBACK_AD_PLAY_COMPLETION";
    public static final String KEY_AD_CALLBACK_AD_REWARD = "KEY_AD_CALLBACK_AD_REWARD";
    public static final String KEY_AD_CALLBACK_AD_SHOW = "KEY_AD_CALLBACK_AD_SHOW";
    public static final String KEY_AD_CLOSE = "key_ad_clos";
    public static final String KEY_AD_MESSAGE = "key_ad_message";
    public static final String KEY_AD_REWARD = "key_ad_reward";
    /**
     * The KEY_FROM_JS codes are 1, 3 and 4; no constant here takes 2.
     */
    public static final int KEY_FROM_JS_INSTALL = 3;
    public static final int KEY_FROM_JS_OPEN = 4;
    public static final int KEY_FROM_JS_SILENCE = 1;
    public static final String KEY_MAGICVIDEOSDK = "magicVideoSDK";
    public static final String KEY_TUIA_APPKEY = "TUIA_APPKEY";
    public static final String KEY_TUIA_APPSECRET = "TUIA_APPSECRET";
    public static final String KEY_TUIA_SDK = "tuia_sdk";
    public static final String KEY_TUIA_SDK_APP_SENSOR = "tuia_sdk_app_sensor";
    public static final String KEY_TUIA_SDK_APP_USAGE = "tuia_sdk_usage";
    public static final String KEY_TUIA_SDK_CACHE = "tuia_sdk_cache";
    /**
     * The scheme prefixes include the colon, so a startsWith test on "http:" does not also match
     * "https:" URLs.
     */
    public static final String KEY_URL_HTTP = "http:";
    public static final String KEY_URL_HTTPS = "https:";
}
