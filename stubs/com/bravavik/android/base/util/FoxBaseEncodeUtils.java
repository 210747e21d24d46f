// Stand-in for the ad SDK's encode utils: UTF-8 URL encoding.
package com.bravavik.android.base.util;

import java.net.URLEncoder;

public class FoxBaseEncodeUtils {
    public static String urlEncode(String input) {
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            return input;
        }
    }
}
