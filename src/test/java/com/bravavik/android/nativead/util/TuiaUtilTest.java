/*
 * Exercises the device-identity and signing helpers on a Robolectric telephony shadow. The tests
 * cover the order in which the phone sign falls back across its sources, how the md payload is
 * encoded, the field order that the SHA-1 signature uses, the screen sizes that reward HTML
 * templating fills in, and the download-folder and MD5 helpers. Before each test, setUp
 * initialises the SDK with a key and secret and keeps the shadow, so a test can set the device id,
 * the SIM serial and the phone-state permission before it calls a helper.
 */
package com.bravavik.android.nativead.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.util.FoxBaseConvertUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TuiaUtilTest {
    private Context app;
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FoxBaseSDK.init(app, "key1", "secret1");
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void phoneSignPrefersDeviceIdThenSimSerialThenStoredUuid() {
        // Each source carries its own prefix: a device id gives "aimei" plus the id, a SIM serial
        // gives "asn" plus the serial, and otherwise the sign is "aid" plus the UUID.
        phone.setDeviceId("860001");
        assertEquals("aimei860001", TuiaUtil.getPhoneSign(app));
        phone.setDeviceId(null);
        phone.setSimSerialNumber("89860");
        assertEquals("asn89860", TuiaUtil.getPhoneSign(app));
        phone.setSimSerialNumber(null);
        // With both device id and SIM serial cleared, the sign falls back to the UUID.
        String sign = TuiaUtil.getPhoneSign(app);
        assertEquals("aid" + TuiaUtil.getUUID(), sign);
        // Withdrawing the read-phone-state permission still yields the UUID sign, so the fallback
        // does not need the permission.
        phone.setReadPhoneStatePermission(false);
        assertEquals(sign, TuiaUtil.getPhoneSign(app));
    }

    @Test
    public void mdIsGzippedBase64DoublyUrlEncodedDeviceJson() throws Exception {
        phone.setDeviceId("860001");
        String md = TuiaUtil.getMD(app);
        // The md string is unwrapped in reverse order of its encoding: two URL decodings, then
        // Base64, then gunzip, which gives the device JSON.
        byte[] zipped = Base64.getDecoder().decode(URLDecoder.decode(URLDecoder.decode(md, "UTF-8"), "UTF-8"));
        JSONObject json = new JSONObject(new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), "UTF-8"));
        assertEquals("aimei860001", json.getString("device_id"));
        // device_id holds the prefixed sign while imei is left empty.
        assertEquals("", json.getString("imei"));
        assertEquals("1.0.0", json.getString("api_version"));
        // An empty string is not compressed at all; the helper returns null.
        assertNull(GzipUtils.compressForGzip(""));
    }

    @Test
    public void shaSignsTheFieldsInFixedOrder() {
        // The signature is the SHA-1 of key=value pairs joined by '&' in alphabetical key order:
        // appSecret, md, nonce, timestamp.
        assertEquals(SHAUtil.sha1("appSecret=s&md=m&nonce=123456&timestamp=42"), TuiaUtil.getSHA("s", "m", 123456, 42L));
    }

    @Test
    public void rewardHtmlGetsPortraitSizesInDpAndNeedsJsUrl() throws Exception {
        // The sides are reported in px whatever the orientation: the short side is 720 and the
        // long side 1280.
        assertEquals(720, TuiaUtil.getScreenShortSide());
        assertEquals(1280, TuiaUtil.getScreenLongSide());
        // Width is taken from the short side and height from the long side, both converted to dp,
        // so the page is laid out portrait; $tuiaModalData receives the whole JSON.
        String html = TuiaUtil.replaceRewardHtml("$jsPath|$screenWidth|$screenHeight|$tuiaModalData",
                new JSONObject("{\"jsUrl\":\"j.js\"}"));
        assertEquals("j.js|" + FoxBaseConvertUtils.px2dp(720) + "|" + FoxBaseConvertUtils.px2dp(1280) + "|{\"jsUrl\":\"j.js\"}", html);
        // When the data has no jsUrl, replaceRewardHtml throws instead of leaving $jsPath in
        // place.
        try {
            TuiaUtil.replaceRewardHtml("$jsPath", new JSONObject());
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void fileUtilMakesTheDownloadFolderAndHashesNames() {
        // getDownLoadPath creates the folder it returns.
        assertTrue(new File(FileUtil.getDownLoadPath(app, "tm")).isDirectory());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.encryptMD5ToString("abc"));
        try {
            // An empty input throws IllegalArgumentException instead of returning a digest.
            FileUtil.encryptMD5ToString("");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
