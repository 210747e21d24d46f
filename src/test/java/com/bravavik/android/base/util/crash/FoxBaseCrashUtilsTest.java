/*
 * Tests FoxBaseCrashUtils, which stores crashes whose stack names the SDK or the host package and
 * sends them as signed reports to a crash URL on the next init. setUp installs a recording default
 * handler before the utils run, points the crash URL at a MockWebServer and empties the cache
 * entry. report decrypts the sign field of each request and checks its signature. crashIn builds a
 * throwable with one chosen stack frame, and crash passes it to whatever default handler is
 * installed. tearDown restores the handler that was in place before the test.
 */
package com.bravavik.android.base.util.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.cache.FoxBaseCacheUtils;
import com.bravavik.android.nativead.WebPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoxBaseCrashUtilsTest {
    /**
     * The cache key for crash text: a fixed prefix joined to the app key that setUp passes to
     * FoxBaseSDK.init.
     */
    private static final String KEY = "tuia_sdk_app_crash:key1";
    /** Set before the crash utils are first used, so it is the handler they chain to; what reached it. */
    private static final List<Throwable> CHAINED = new ArrayList<>();
    /**
     * Stores every throwable it receives, so a test can check that the chain reached it exactly
     * once.
     */
    private static final Thread.UncaughtExceptionHandler EARLIER = (t, e) -> CHAINED.add(e);
    private MockWebServer server;
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() throws Exception {
        // The current default is saved first so tearDown can restore it, and CHAINED is cleared so
        // that each test sees only its own crashes.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(EARLIER);
        CHAINED.clear();
        server = WebPage.server();
        FoxBaseSDK.init(RuntimeEnvironment.getApplication(), "key1", "secret1");
        FoxBaseUrl.BASE_SDK_REPORTCRASH = server.url("/crash").toString();
        // Each test starts with an empty cache entry, the same state a finished report leaves
        // behind.
        FoxBaseCacheUtils.commitString(KEY, "");
    }

    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        WebPage.stop(server);
    }

    /** The next report's signed parameters, decrypted. */
    private JSONObject report() throws Exception {
        // The body holds only sign: Base64 of AES/ECB ciphertext under KEY_SECRET, which decrypts
        // to appKey, md, nonce, time and signature.
        String sign = new JSONObject(WebPage.take(server).getBody().readUtf8()).getString("sign");
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(FoxBaseConstants.KEY_SECRET.getBytes("UTF-8"), "AES"));
        JSONObject p = new JSONObject(new String(c.doFinal(Base64.getDecoder().decode(sign)), "UTF-8"));
        assertEquals("key1", p.getString("appKey"));
        // The signature must be the SHA-1 of appSecret, md, nonce and timestamp joined in that
        // order; md is itself a JSON string holding type and content, and it is what this method
        // returns.
        assertEquals(FoxBaseCommonUtils.sha1("appSecret=secret1&md=" + p.getString("md") + "&nonce=" + p.getInt("nonce")
                + "&timestamp=" + p.getLong("time")), p.getString("signature"));
        return new JSONObject(p.getString("md"));
    }

    private static Throwable crashIn(String className) {
        Throwable t = new IllegalStateException("boom");
        // The filter sees only this one frame, so the class name alone decides whether the crash
        // is stored; the stored text then holds the class name and method joined by a dot.
        t.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "run", "X.java", 7)});
        return t;
    }

    private static void crash(Throwable t) {
        // Calls the installed default handler the way the runtime does for an uncaught throw,
        // without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
    }

    @Test
    public void sdkAndHostCrashesAreCachedAndReportedOnTheNextInit() throws Exception {
        // init sends a type 1 report straight away, with empty content, even when nothing is
        // cached.
        FoxBaseCrashUtils.init(RuntimeEnvironment.getApplication(), "cn.pelnolia.hxqw", 3, "cfg");
        JSONObject md = report();
        assertEquals("1", md.getString("type"));
        assertEquals("", md.getString("content"));

        // A crash in the host package is written to the cache at once; it is not sent yet.
        crash(crashIn("cn.pelnolia.hxqw.MainActivity"));
        assertTrue(FoxBaseCacheUtils.readString(KEY).contains("cn.pelnolia.hxqw.MainActivity.run"));

        FoxBaseCrashUtils.init(RuntimeEnvironment.getApplication(), "cn.pelnolia.hxqw", 3, "cfg");
        md = report(); // the type 1 and type 2 reports are sent at once: either may arrive first
        JSONObject other = report();
        // Swaps the two so that md always ends up as the type 2 report, whatever order the server
        // received them in.
        if (md.getString("type").equals("1")) {
            JSONObject first = md;
            md = other;
            other = first;
        }
        assertEquals("1", other.getString("type"));
        assertEquals("2", md.getString("type"));
        // The type 2 content is the cached text: a header marked Log Head plus the stack frame.
        assertTrue(md.getString("content").contains("Log Head"));
        assertTrue(md.getString("content").contains("cn.pelnolia.hxqw.MainActivity.run"));
        // The cache is cleared after the report's response arrives on the main looper, so the test
        // checks for up to 2 s and idles the looper each time.
        WebPage.idleUntil(() -> FoxBaseCacheUtils.readString(KEY).isEmpty());
        assertEquals("", FoxBaseCacheUtils.readString(KEY));
    }

    @Test
    public void onlyCrashesNamingTheSdkOrTheHostAreCached() throws Exception {
        FoxBaseCrashUtils.init(RuntimeEnvironment.getApplication(), "cn.pelnolia.hxqw", 3, "cfg");
        // A frame from an unrelated package leaves the cache empty; a frame from the SDK's own
        // package is stored even though it is not the host package.
        crash(crashIn("org.other.Library"));
        assertEquals("", FoxBaseCacheUtils.readString(KEY));
        crash(crashIn("com.bravavik.android.view.FoxActivity"));
        assertTrue(FoxBaseCacheUtils.readString(KEY).contains("com.bravavik.android.view.FoxActivity.run"));
    }

    @Test
    public void theEarlierHandlerGetsTheCrashEvenWhenTheListenerThrows() {
        // This overload takes only a listener; an exception thrown by it must not stop the
        // throwable from reaching the earlier handler.
        FoxBaseCrashUtils.init((content, e) -> {
            throw new IllegalStateException("listener failed");
        });
        Throwable t = crashIn("cn.pelnolia.hxqw.MainActivity");
        crash(t);
        // The list equals exactly [t], so the crash was passed on once and was not wrapped.
        assertEquals(Arrays.asList(t), CHAINED);
    }
}
