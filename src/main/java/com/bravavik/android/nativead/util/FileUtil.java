/*
 * Provides two static helpers: one resolves a named storage directory and creates it if needed,
 * the other turns a string into a lowercase hex MD5 digest. Each method first asks Robust's
 * PatchProxy whether a patch supplies the result, and returns that result directly when it does.
 * Directory lookup prefers the app-specific external files area when external storage is mounted
 * and otherwise uses the internal files directory.
 */
package com.bravavik.android.nativead.util;

import android.content.Context;
import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
    private static final String TAG = "FileUtil";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getDownLoadPath(Context context, String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, path}, null, changeQuickRedirect, true, 1810, new Class[]{Context.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String toPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir already appends the subfolder name, so no separator is added on
            // this branch.
            toPath = context.getExternalFilesDir(path).getAbsolutePath();
        } else {
            // Internal path is built by plain string concatenation; for example, files dir
            // "/data/user/0/pkg/files" and path "dl" give "/data/user/0/pkg/files/dl".
            toPath = context.getFilesDir() + File.separator + path;
        }
        File file = new File(toPath);
        // The path string is returned whether or not mkdirs succeeds.
        if (!file.exists()) {
            file.mkdirs();
        }
        return toPath;
    }

    public static String encryptMD5ToString(String string) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{string}, null, changeQuickRedirect, true, 1811, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Null or empty input throws instead of hashing.
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException("String to encript cannot be null or zero length");
        }
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on that charset
            // for non-ASCII text.
            md.update(string.getBytes());
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                // Each byte becomes exactly two hex digits: 0x0A is below 16 and becomes "0a",
                // 0xFF becomes "ff", so a 16-byte digest yields 32 characters.
                hexString.append((digest[i] & 255) < 16 ? "0" + Integer.toHexString(digest[i] & 255) : Integer.toHexString(digest[i] & 255));
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the buffer is still empty and an empty string is returned.
            AdLogUtils.eTag(TAG, "encryptMD5ToString error : " + e.getMessage());
        }
        return hexString.toString();
    }
}
