/*
 * Turns a string into a compact token that can travel inside a URL. UTF-8 bytes are gzipped in
 * memory, Base64-encoded on one line, then URL-encoded twice. Null or empty input and any
 * exception in the pipeline both return null, so callers must handle null.
 */
package com.bravavik.android.nativead.util;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    public static final String GZIP_ENCODE_ISO_8859_1 = "ISO-8859-1";
    public static final String GZIP_ENCODE_UTF_8 = "UTF-8";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String compressForGzip(String string) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{string}, null, changeQuickRedirect, true, 1812, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gout = new GZIPOutputStream(out);
            gout.write(string.getBytes("UTF-8"));
            // Closing the gzip stream before toByteArray writes the trailer (CRC and length);
            // reading earlier would give truncated gzip data.
            gout.close();
            byte[] bytes = out.toByteArray();
            out.flush();
            out.close();
            // NO_WRAP keeps the Base64 on one line, so no newline characters end up
            // percent-encoded.
            String bytesToBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // The Base64 text is URL-encoded twice
            String urlEncodeS = URLEncoder.encode(bytesToBase64, "UTF-8");
            // The second pass encodes the percent signs from the first, e.g. "+" becomes "%2B" and
            // then "%252B".
            String result = URLEncoder.encode(urlEncodeS, "UTF-8");
            AdLogUtils.dTag(null, "s  is  " + urlEncodeS, "  result is  " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            AdLogUtils.eTag("gzip", "gzip error : " + e.getMessage());
            return null;
        }
    }
}
