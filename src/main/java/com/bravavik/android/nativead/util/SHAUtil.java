/*
 * Computes a lowercase hex SHA-1 digest of a string; the method is package-private, and
 * TuiaUtil.getSHA uses it for request signatures.
 */
package com.bravavik.android.nativead.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.MessageDigest;

public class SHAUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    static String sha1(String content) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 1817, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuffer sb = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            // getBytes uses the platform default charset.
            byte[] result = instance.digest(content.getBytes());
            sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Adding 256 forces three hex digits and substring(1) drops the first: byte 0x0A
                // gives 266, "10a", then "0a"; 20 bytes give 40 characters.
                sb.append(Integer.toString((result[i] & 255) + 256, 16).substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
