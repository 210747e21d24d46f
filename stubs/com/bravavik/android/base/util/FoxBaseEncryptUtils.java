// Stand-in for the ad SDK's encrypt utils: upper-case hex MD5.
package com.bravavik.android.base.util;

import java.security.MessageDigest;

public class FoxBaseEncryptUtils {
    public static String encryptMD5ToString(String data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
