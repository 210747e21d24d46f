/*
 * String helpers for building ad requests: a zero-padded four-digit random number, an "http:"
 * prefix for URLs that lack one, SHA-1 and MD5 lowercase hex digests, a key-sorted query string,
 * and GZIP followed by Base64 encoding. The constants hold the SDK version, the platform name and
 * a request host. Each method first passes its arguments to PatchProxy.proxy and returns the
 * proxy's result instead when it reports isSupported.
 */
package com.bravavik.android.view.video.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * des:
 */

public class FoxStringUtil {

    public static final String SDK_VERSION = "2.4.4";
    public static final String SDK_TYPE = "Android";
    public static final String DOMAIN_NAME = "https://engine.adhost.example";
    /**
     * Used as a prefix test in appandUrl; "https" also starts with "http", so both schemes are
     * left unchanged.
     */
    private static final String URL_HEAD = "http";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取四位随机数（不够四位前面补零）
     */
    public static String getFourRandom() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null,
                changeQuickRedirect, true, 2441, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // nextInt(10000) gives 0..9999, and shorter results are left-padded with zeros; e.g. 42 →
        // "0042", 0 → "0000".
        String fourRandom = "" + new Random().nextInt(10000);
        int randLength = fourRandom.length();
        if (randLength < 4) {
            for (int i = 1; i <= 4 - randLength; i++)
                fourRandom = "0" + fourRandom;
        }
        return fourRandom;
    }

    /**
     * 给没有http/https头的url加上http头
     *
     * @param oldUrl
     * @return
     */
    public static String appandUrl(String oldUrl) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{oldUrl}, null,
                changeQuickRedirect, true, 2442, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        if (!TextUtils.isEmpty(oldUrl) && !oldUrl.startsWith(URL_HEAD)) {
            return URL_HEAD + ":" + oldUrl;
        }

        return oldUrl;
    }

    /**
     * 对参数进行sha1加密
     *
     * @param param
     * @return
     */
    public static String SHA1(String param) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{param}, null,
                changeQuickRedirect, true, 2443, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            md.update(param.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Each byte is masked to 0..255 and padded to two hex digits, so SHA-1's 20 bytes
                // give a 40-character lowercase string.
                String hex = Integer.toHexString(digest[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when SHA-1 is unavailable; callers then get an empty string, whereas
        // encodeStrByMd5 returns null in the same case.
        return "";
    }

    /*****
     * 拼接参数
     *
     * @param map
     * @return
     */
    public static String appendField(final Map<String, String> map) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{map}, null,
                changeQuickRedirect, true, 2444, new Class[]{Map.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Copying into a TreeMap sorts the keys in natural String order, so the output does not
        // depend on the input map's order; e.g. {b=2, a=1} → "a=1&b=2". Keys and values are not
        // URL-encoded, and a null value is written as "null".
        TreeMap<String, String> wapMap = new TreeMap<String, String>(map);
        boolean first = true;

        Set<Map.Entry<String, String>> entries = wapMap.entrySet();

        StringBuilder paramsStringBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : entries) {
            String value = entry.getValue();
            String key = entry.getKey();
            // first keeps the leading "&" off so separators appear only between pairs; an empty
            // map yields "".
            if (first) {
                paramsStringBuilder.append(key + "=" + value);
                first = false;
            } else {
                paramsStringBuilder.append("&" + key + "=" + value);
            }
        }

        return paramsStringBuilder.toString();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or null if
     * MD5 is unavailable.
     */
    public static String encodeStrByMd5(String strForEncode) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{strForEncode}, null,
                changeQuickRedirect, true, 2445, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        String encodedString = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(strForEncode.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int num = digest[i] & 0xFF;
                // num < 0x10 has only one hex digit, so a '0' is prepended first; e.g. 0x05 →
                // "05".
                if (num < 0x10) {
                    hexString.append(0);
                }
                hexString.append(Integer.toHexString(num));
            }
            encodedString = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        return encodedString;
    }

    /**
     * GZIP压缩后进行Base64编码
     *
     * @param data 要压缩的数据
     * @return
     */
    public static String compressForGzip(byte[] data) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null,
                changeQuickRedirect, true, 2446, new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String encodedStr = null;
        // Null input returns null before any stream is opened.
        if (data == null)
            return null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // close() must come before toByteArray because it finishes the GZIP stream and writes
            // its trailer; without it the bytes would be incomplete.
            gzip.close();
            // Base64.DEFAULT adds line breaks to the output.
            encodedStr = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
        }

        // Stays null if an IOException occurs while compressing.
        return encodedStr;
    }
}
