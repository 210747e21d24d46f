/*
 * Checks the URL helpers: appending the common client parameters, treating unparsable strings as
 * having no query, reading an APK link from an encoded url parameter, and the hex form of SHA-1
 * digests.
 */
package com.bravavik.android.nativead.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUrlUtilTest {

    @Test
    public void commonParamsAreJoinedOnce() {
        // The parameters are joined with '?' when the URL has no query and with '&' after an
        // existing one, so "?a=1" becomes "?a=1&clientType=android&fromAndroid=true".
        assertEquals("https://h/p?clientType=android&fromAndroid=true",
                HttpUrlUtil.jointCommParams4Url("https://h/p"));
        assertEquals("https://h/p?a=1&clientType=android&fromAndroid=true",
                HttpUrlUtil.jointCommParams4Url("https://h/p?a=1"));
        // A URL that already carries clientType comes back unchanged, even when its value differs.
        assertEquals("https://h/p?clientType=ios", HttpUrlUtil.jointCommParams4Url("https://h/p?clientType=ios"));
        // After a hash route the parameters still go at the very end of the string, after the
        // route's own query.
        assertEquals("https://h/#/p?a=1&clientType=android&fromAndroid=true",
                HttpUrlUtil.jointCommParams4Url("https://h/#/p?a=1"));
    }

    @Test
    public void unparsableUrlCountsAsHavingNoQuery() {
        // Without a scheme the string does not parse as a URL, so the helper reports no query even
        // though "?a=1" is present.
        assertTrue(HttpUrlUtil.urlHasNoQueryParams("h/p?a=1"));
    }

    @Test
    public void apkDownloadIsReadFromTheUrlParameter() {
        // Only the percent-decoded url parameter is checked, and it must end in lower-case ".apk";
        // ".APK", a bare .apk path and an unparsable string all give false.
        assertTrue(HttpUrlUtil.checkURLIsDownload("https://h/d?url=https%3A%2F%2Fc%2Fa.apk"));
        assertFalse(HttpUrlUtil.checkURLIsDownload("https://h/d?url=https%3A%2F%2Fc%2Fa.APK"));
        assertFalse(HttpUrlUtil.checkURLIsDownload("https://h/a.apk"));
        assertFalse(HttpUrlUtil.checkURLIsDownload("not a url"));
        assertEquals("https://c/a.apk", HttpUrlUtil.getApkUrl("https://h/d?url=https%3A%2F%2Fc%2Fa.apk"));
        // A missing url parameter gives null, but an unparsable input gives an empty string, so
        // callers must handle both.
        assertNull(HttpUrlUtil.getApkUrl("https://h/d"));
        assertEquals("", HttpUrlUtil.getApkUrl("not a url"));
    }

    @Test
    public void sha1IsLowercaseHexWithLeadingZeros() {
        // The known digests of "abc" and of the empty string pin the result to 40 lower-case hex
        // characters.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHAUtil.sha1("abc"));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", SHAUtil.sha1(""));
    }
}
