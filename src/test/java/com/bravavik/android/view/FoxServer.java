/*
 * Stands in for the SDK's backend: a MockWebServer on loopback whose dispatcher answers by path
 * prefix from the responses map. Byte arrays are served as file downloads, registered
 * MockResponses are returned as they are, and any other path gets "{}". The constructor starts the
 * server, initialises the SDK, clears the click-throttle static and points the config and log URLs
 * at the server, so it must be built before the code under test reads those URLs. requests and
 * request gather recorded traffic into seen, waitFor pumps the main looper so tests can wait on
 * background work, and prepareDownloads resets the download state that download tests need.
 */
package com.bravavik.android.view;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.util.FoxBaseClickUtils;
import com.bravavik.android.base.config.AutoConfig;
import com.bravavik.android.base.config.FoxBaseUrl;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The ad server for the view-layer tests: a MockWebServer on 127.0.0.1 that the SDK's URL settings point at. */
public final class FoxServer {
    /**
     * Public, so tests can reach the MockWebServer directly.
     */
    public final MockWebServer server = new MockWebServer();
    /**
     * A ConcurrentHashMap, because the dispatcher reads it on server threads while tests add
     * entries; its iteration order is not the order of registration, so prefixes must not overlap
     * or the match becomes unpredictable.
     */
    private final Map<String, Object> responses = new ConcurrentHashMap<>();
    /**
     * Every request taken off the server queue is kept here, because takeRequest removes it; later
     * calls filter this list.
     */
    private final List<RecordedRequest> seen = new ArrayList<>();

    public FoxServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                for (Map.Entry<String, Object> e : responses.entrySet()) {
                    // The first entry whose key is a prefix of the path, query included, answers
                    // the request, so "/app.apk" also serves "/app.apk?n=3".
                    if (path.startsWith(e.getKey())) {
                        if (!(e.getValue() instanceof byte[])) {
                            return (MockResponse) e.getValue();
                        }
                        byte[] bytes = (byte[]) e.getValue();
                        // The connection is closed after each file response instead of being kept
                        // alive.
                        MockResponse file = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_END);
                        // HEAD gets only the Content-Length header, 2048 for a 2048-byte array,
                        // and GET gets the bytes as the body.
                        return "HEAD".equals(request.getMethod()) ? file.setHeader("Content-Length", bytes.length)
                                : file.setBody(new Buffer().write(bytes));
                    }
                }
                // Any unmatched path gets a 200 response with "{}", so log and report endpoints
                // succeed without being registered.
                return new MockResponse().setBody("{}");
            }
        });
        // Port 0 picks a free port; url() reads it back from the server.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        FoxBaseSDK.init(RuntimeEnvironment.getApplication(), "key1", "secret1");
        // Robolectric restarts SystemClock for each test but keeps statics: forget an earlier test's last click.
        try {
            java.lang.reflect.Field lastClick = FoxBaseClickUtils.class.getDeclaredField("lastClick");
            lastClick.setAccessible(true);
            // Resetting the static to 0 keeps the first click of a test from being dropped as a
            // repeat of a click in an earlier test.
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // These assignments come after start(), because url() needs the bound port.
        AutoConfig.setConfigHostUrl(url("/serve"));
        FoxBaseUrl.BASE_SDK_SCMLOG = url("/scmlog");
        FoxBaseUrl.BASE_SDK_TEST_LOG = url("/testlog");
        FoxBaseUrl.BASE_SDK_ENGINE_LOG = url("/enginelog");
        // The URL ends in "orderId=" so callers append the id, for example "/gginfo?orderId=o1".
        FoxBaseUrl.BASE_SDK_URL_GG_INFO = url("/gginfo?orderId=");
    }

    /**
     * What a fresh Android process has and a Robolectric test does not: okdownload's provider created at start,
     * no okdownload instance nor FileProvider roots left from an earlier test's folders, and free disk space.
     */
    public static void prepareDownloads() throws ReflectiveOperationException {
        // Clearing the okdownload singleton makes the next use build a new instance for this
        // test's application.
        java.lang.reflect.Field singleton = OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // Clears FileProvider's cached roots so that paths resolve against this test's folders.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Creates okdownload's content provider under the app's authority, as a process start
        // would.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "cn.pelnolia.hxqw.com.liulishuo.okdownload");
        // Registers 100000 blocks, all free and available, at "/" so that free-space checks pass.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    public void on(String pathPrefix, MockResponse response) {
        responses.put(pathPrefix, response);
    }

    /** Serves these bytes (a file download) at the path. */
    public void on(String pathPrefix, byte[] body) {
        responses.put(pathPrefix, body);
    }

    public void on(String pathPrefix, String body) {
        on(pathPrefix, new MockResponse().setBody(body));
    }

    /** Waits for and returns the requests so far whose path starts with the prefix. */
    public List<RecordedRequest> requests(String pathPrefix, int atLeast) {
        // Each round drains the queue with 1 ms polls, then rescans everything seen since the
        // server started; it returns once at least atLeast requests match and may return more,
        // including ones returned by earlier calls.
        List<RecordedRequest> found = new ArrayList<>();
        waitFor(() -> {
            try {
                RecordedRequest r;
                while ((r = server.takeRequest(1, TimeUnit.MILLISECONDS)) != null) {
                    seen.add(r);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            found.clear();
            for (RecordedRequest r : seen) {
                if (r.getPath().startsWith(pathPrefix)) {
                    found.add(r);
                }
            }
            return found.size() >= atLeast;
        });
        return found;
    }

    public RecordedRequest request(String pathPrefix) {
        // Returns the earliest matching request, not the newest.
        return requests(pathPrefix, 1).get(0);
    }

    public void close() throws IOException {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The 20 s limit is wall-clock time; each round idles the main looper before the check so
        // posted callbacks run first, then sleeps 5 ms so background threads can make progress.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The form fields of a POST (or the query of a GET). */
    public static Map<String, String> form(RecordedRequest r) {
        // POST bodies and GET queries are both form-encoded, so prefixing a dummy URL lets HttpUrl
        // parse and decode them; for a repeated name the map keeps the first value.
        String s = "POST".equals(r.getMethod()) ? r.getBody().clone().readUtf8() : r.getRequestUrl().encodedQuery();
        HttpUrl url = HttpUrl.get("http://h/?" + s);
        Map<String, String> map = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            map.put(name, url.queryParameter(name));
        }
        return map;
    }
}
