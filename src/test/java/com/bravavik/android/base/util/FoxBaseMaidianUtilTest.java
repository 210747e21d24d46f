/*
 * Tests FoxBaseMaidianUtil's tracking builder against a MockWebServer: build takes a type, set
 * adds the caller's fields, and each post method sends one JSON body to its own endpoint. setUp
 * installs the server, initialises the SDK with a fixed key and secret, and points the three log
 * URLs at local paths, so that next can check which endpoint a post reached and read its body. The
 * last test covers FoxTimeRecordTask, which writes its on and off times to FoxBaseSPUtils using
 * the scheduled executor it is given.
 */
package com.bravavik.android.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.nativead.WebPage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's tracking posts (to a local server) and its time record. */
@RunWith(RobolectricTestRunner.class)
public class FoxBaseMaidianUtilTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before the URLs are set: server() sends every OkGo request to this local
        // server, and tearDown gives OkGo back its earlier client.
        server = WebPage.server();
        // The app key passed here is the value that later appears as app_key in the download post.
        FoxBaseSDK.init(RuntimeEnvironment.getApplication(), "key1", "secret1");
        FoxBaseUrl.BASE_SDK_ENGINE_LOG = server.url("/engine").toString();
        FoxBaseUrl.BASE_SDK_TEST_LOG = server.url("/test").toString();
        FoxBaseUrl.BASE_SDK_SCMLOG = server.url("/scm").toString();
    }

    @After
    public void tearDown() throws Exception {
        WebPage.stop(server);
    }

    /**
     * Waits up to five seconds for the next request; a post sent to the wrong endpoint fails the
     * path check before its body is parsed.
     */
    private JSONObject next(String path) throws Exception {
        RecordedRequest r = WebPage.take(server);
        assertEquals(path, r.getPath());
        return new JSONObject(r.getBody().readUtf8());
    }

    @Test
    public void postNestsCallerFieldsUnderJsonAndFixedFieldsWin() throws Exception {
        // The caller's version "x" is replaced by the SDK's own version, so fixed fields are
        // written after the caller's; the outer body holds only type (2 for CLICK) and group, and
        // all other fields sit under json.
        FoxBaseMaidianUtil.build(FoxBaseMaidianUtil.CLICK).set("version", "x").set("slot_id", "s1").post();
        JSONObject body = next("/engine");
        JSONObject json = body.getJSONObject("json");
        assertEquals("3.0.2.5", json.getString("version"));
        assertEquals("s1", json.getString("slot_id"));
        assertEquals("Android", json.getString("os_type"));
        assertEquals(2, body.get("type"));
        assertEquals("1", body.getString("group"));
    }

    @Test
    public void checkDownloadAndDeepLinkPostsAreFlat() throws Exception {
        // postCheck sends the fields flat to /test, adds version, and includes no type field.
        FoxBaseMaidianUtil.build(157).set("a", "1").postCheck();
        JSONObject body = next("/test");
        assertEquals("1", body.getString("a"));
        assertEquals("3.0.2.5", body.getString("version"));
        assertFalse(body.has("type"));

        // postDownload also lets the fixed sdk_version replace the caller's value, and it adds
        // app_key from init and the type given to build, here 157.
        FoxBaseMaidianUtil.build(157).set("sdk_version", "x").set("slot_id", "s2").postDownload(null);
        body = next("/scm");
        assertEquals("3.0.2.5", body.getString("sdk_version"));
        assertEquals("s2", body.getString("slot_id"));
        assertEquals("key1", body.getString("app_key"));
        assertEquals(157, body.get("type"));

        // Even with no fields set, the deep-link post still carries operateType 102 and an act_url
        // field.
        FoxBaseMaidianUtil.build(1).postDeepLinkStartLog();
        body = next("/scm");
        assertEquals("102", body.getString("operateType"));
        assertEquals("", body.getString("act_url"));
        assertEquals(1, body.get("type"));
    }

    @Test
    public void timeRecordTaskStampsStartThenKeepsStampingUntilDestroyed() throws Exception {
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        // The constructor alone writes LAST_ON_TIME, before startRecordTask is ever called.
        FoxTimeRecordTask task = new FoxTimeRecordTask(RuntimeEnvironment.getApplication(), null, service);
        assertNotEquals("", FoxBaseSPUtils.getInstance().getString(FoxTimeRecordTask.LAST_ON_TIME, ""));
        task.startRecordTask();
        // LAST_OFF_TIME is written on the executor's thread, so the test checks for it up to 100 ×
        // 20 ms = 2 s instead of reading it only once.
        for (int i = 0; i < 100 && FoxBaseSPUtils.getInstance().getString(FoxTimeRecordTask.LAST_OFF_TIME, "").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertNotEquals("", FoxBaseSPUtils.getInstance().getString(FoxTimeRecordTask.LAST_OFF_TIME, ""));
        // destroy must shut down the executor that was passed into the constructor.
        task.destroy();
        assertTrue(service.isShutdown());
    }
}
