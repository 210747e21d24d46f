// Stand-in for the ad SDK's server config: the ad serving URL is a setting the host (or a test) sets.
package com.bravavik.android.base.config;

public class AutoConfig {
    private static String sConfigHostUrl = "";

    public static void setConfigHostUrl(String url) {
        sConfigHostUrl = url;
    }

    public static String getConfigHostUrl() {
        return sConfigHostUrl;
    }
}
