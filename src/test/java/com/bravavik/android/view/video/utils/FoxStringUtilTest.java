/*
 * Pins down FoxStringUtil helpers: scheme completion for protocol-relative URLs, key-sorted query
 * building, lowercase SHA-1 hex, and four-digit random strings.
 */
package com.bravavik.android.view.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoxStringUtilTest {

    @Test
    public void appandUrlAddsTheSchemeOnlyWhereItIsMissing() {
        // Only a leading // gets http: added; a full URL, an empty string and null pass through
        // unchanged.
        assertEquals("http://host/a", FoxStringUtil.appandUrl("//host/a"));
        assertEquals("https://host/a", FoxStringUtil.appandUrl("https://host/a"));
        assertEquals("", FoxStringUtil.appandUrl(""));
        assertNull(FoxStringUtil.appandUrl(null));
    }

    @Test
    public void appendFieldOrdersTheKeys() {
        Map<String, String> map = new HashMap<>();
        map.put("b", "2");
        map.put("a", "1");
        // HashMap order is unspecified, so getting a=1&b=2 shows the keys are sorted.
        assertEquals("a=1&b=2", FoxStringUtil.appendField(map));
    }

    @Test
    public void sha1AndFourRandom() {
        // The well-known SHA-1 digest of "abc", in lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FoxStringUtil.SHA1("abc"));
        // Fifty draws spot-check that each result is exactly four digits.
        for (int i = 0; i < 50; i++) {
            assertTrue(FoxStringUtil.getFourRandom().matches("\\d{4}"));
        }
    }
}
