// Stand-in for the ad SDK's constants: the key of the crash report's encryption (a setting).
package com.bravavik.android.base.config;

public class FoxBaseConstants {
    public static String KEY_SECRET = "0123456789abcdef";
}
