// Stand-in for the ad SDK's server URLs: settings the host (or a test) points at its servers.
package com.bravavik.android.base.config;

public class FoxBaseUrl {
    public static String BASE_SDK_URL_GG_INFO = "";
    public static String BASE_SDK_SCMLOG = "";
    public static String BASE_SDK_ENGINE_LOG = "";
    public static String BASE_SDK_TEST_LOG = "";
    public static String BASE_SDK_REPORTCRASH = "";
}
