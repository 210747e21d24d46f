package com.bravavik.android.nativead;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.nativead.jsbridgeimpl.BaseJsBridgeWebView;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The page side of an ad web view (its bridge messages), and a local server the SDK's requests reach. */
public final class WebPage {
    private static OkHttpClient original;
    /**
     * Prefix of the URL native loads to deliver a message. A JSON string literal and a closing
     * ");" follow it.
     */
    private static final String JS = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";

    /** The page calls a native handler, as the bridge script would through URL loading. */
    public static boolean call(BaseJsBridgeWebView view, String handler, String data, String callbackId) throws Exception {
        JSONObject m = new JSONObject().put("handlerName", handler).put("data", data);
        // callbackId is left out entirely when null.
        if (callbackId != null) m.put("callbackId", callbackId);
        // The message travels URL-encoded after MESSAGE_URL, the way the bridge script hands it to
        // shouldOverrideUrlLoading.
        return view.getWebViewClient().shouldOverrideUrlLoading(view, BaseJsBridgeWebView.MESSAGE_URL + Uri.encode(m.toString()));
    }

    /** The last message native sent to the page, or null if the last load was no bridge message. */
    public static JSONObject lastMessage(BaseJsBridgeWebView view) throws Exception {
        String url = Uri.decode(shadowOf(view).getLastLoadedUrl());
        if (url == null || !url.startsWith(JS)) return null;
        // Drops the prefix and the trailing ");". The argument is a JSON string literal, so it is
        // read as a string first and then parsed.
        String arg = url.substring(JS.length(), url.length() - 2);
        return new JSONObject((String) new JSONTokener(arg).nextValue());
    }

    /** A MockWebServer on 127.0.0.1 that every OkGo request is sent to, whatever host it names. */
    public static MockWebServer server() throws Exception {
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path answers "{}", so callers that parse the reply get valid JSON.
                return new MockResponse().setBody("{}");
            }
        });
        // Port 0 picks a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Only the first client is kept, so repeated server() calls still let stop() restore the
        // real one.
        if (original == null) original = OkGo.getOkHttpClient();
        OkGo.setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getPort()).build())
                .build())).build());
        return server;
    }

    /** Shuts the server down and gives OkGo back the client it had. */
    public static void stop(MockWebServer server) throws Exception {
        server.shutdown();
        OkGo.setOkHttpClient(original);
    }

    /** The next request, running the main looper so that callbacks of earlier ones are delivered. */
    public static RecordedRequest take(MockWebServer server) throws Exception {
        // Blocks up to 5 s and fails the test if no request arrives.
        RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
        if (r == null) throw new AssertionError("no request");
        return r;
    }

    /**
     * Polls up to 100 × 20 ms (2 s), idling the main looper each round so posted callbacks run. It
     * returns quietly on timeout and leaves the failure to the caller's assertion.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
