package cn.pelnolia.hxqw.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The WeChat app for the tests and the start: installed with the signature the OpenSDK checks, it
 * reads the requests the app sends it and answers through the SDK's own channel to WXEntryActivity;
 * and WeChat's sign-in server, which can't be had here, as a plain stand-in.
 */
public class WeChat {
    /**
     * lastRequest and describe only accept intents aimed at this package.
     */
    static final String PACKAGE = "com.tencent.mm";

    /** WeChat's sign-in server, a plain stand-in on 127.0.0.1 that WXEntryActivity.apiUrl points at. */
    private static MockWebServer server;
    /** The tokens it gave out, with the open id each one belongs to. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    /**
     * Serves /sns/oauth2/access_token (a token and an open id made from the code) and /sns/userinfo
     * (the user made from a token and open id it gave out); anything else gets an error JSON.
     */
    public static void serve() throws IOException {
        // Calling this again while running keeps the same server and port.
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                String code = url.queryParameter("code");
                String token = url.queryParameter("access_token");
                String openid = url.queryParameter("openid");
                JSONObject reply = new JSONObject();
                try {
                    if (url.encodedPath().equals("/sns/oauth2/access_token") && code != null && !code.isEmpty()) {
                        // The code "CODE777" becomes the token "token-CODE777" and the open id
                        // "openid-CODE777". The pair is kept for the userinfo check.
                        reply.put("access_token", "token-" + code).put("openid", "openid-" + code);
                        tokens.put("token-" + code, "openid-" + code);
                    } else if (url.encodedPath().equals("/sns/userinfo") && openid != null && openid.equals(tokens.get(token))) {
                        // substring(7) drops "openid-" and substring(6) drops "token-": the token
                        // "token-CODE777" gives "union-CODE777".
                        reply.put("openid", openid).put("nickname", "nick-" + openid.substring(7)).put("sex", 1)
                                .put("province", "").put("city", "").put("country", "CN")
                                .put("headimgurl", WXEntryActivity.apiUrl + "/head/" + openid)
                                .put("privilege", new JSONArray()).put("unionid", "union-" + token.substring(6));
                    } else {
                        reply.put("errcode", 40001).put("errmsg", "invalid credential");
                    }
                } catch (JSONException e) {
                    // dispatch cannot throw checked exceptions, so the exception is wrapped.
                    throw new IllegalStateException(e);
                }
                return new MockResponse().setBody(reply.toString());
            }
        });
        // Port 0 takes any free port. apiUrl can only be set once the port is known.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        WXEntryActivity.apiUrl = "http://127.0.0.1:" + server.getPort();
    }

    public static void stop() throws IOException {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    /**
     * A start command after "wechat": "install"; "auth <errCode> <code>" or "share <errCode>" give the
     * intent WeChat sends back, for the device to start.
     */
    public static Intent command(String line) throws Exception {
        // Runs of spaces split the words. auth and share need words[1].
        String[] words = line.trim().split(" +");
        if (words[0].equals("install")) {
            install();
            return null;
        }
        // The server runs before an answer goes out, so the app's token and user requests have
        // somewhere to go.
        serve();
        int errCode = Integer.parseInt(words[1]);
        // An auth without a code sends "".
        return words[0].equals("auth") ? auth(errCode, words.length > 2 ? words[2] : "") : share(errCode);
    }

    /** WeChat is installed on the device. */
    public static void install() throws Exception {
        // The signature the OpenSDK expects is read from the SDK itself, so the installed package
        // passes its check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The request the app sent to WeChat last, or null. */
    public static Intent lastRequest() {
        // Peeking leaves the request queued, so it can still be looked at afterwards.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName()) ? intent : null;
    }

    /** One line telling what a request to WeChat asks for; null if the intent is no OpenSDK request. */
    public static String describe(Intent intent) {
        Bundle extras = intent.getExtras();
        if (intent.getComponent() == null || !PACKAGE.equals(intent.getComponent().getPackageName()) || extras == null
                || extras.getInt("_wxapi_command_type") == 0) {
            return null;
        }
        if (extras.getInt("_wxapi_command_type") == 1) {
            SendAuth.Req req = new SendAuth.Req(extras);
            return "wechat <- login scope=" + req.scope + " state=" + req.state;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req(extras);
        return "wechat <- share scene=" + req.scene + " url=" + ((WXWebpageObject) req.message.mediaObject).webpageUrl
                + " title=" + req.message.title + " description=" + req.message.description + " userOpenId=" + req.userOpenId;
    }

    /** WeChat answers: the intent that reaches the app's WXEntryActivity, built by the SDK's channel plus WeChat's token key. */
    public static Intent answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The appid in content must be the app's own APP_ID.
        args.content = "weixin://sendresp?appid=" + cn.pelnolia.hxqw.MainActivity.APP_ID;
        // The same token is added as wx_token_key below.
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.launchMode = 0;
        MMessageActV2.send(app, args);
        shadowOf(app).getNextStartedActivityForResult(); // the caller starts it, not the device's next look
        // The intent is taken off the queue, so the caller decides when the activity starts.
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token);
    }

    /** A login answer: errCode (0 agreed, -2 cancelled, -4 denied) and the auth code. */
    public static Intent auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return answer(resp);
    }

    /** A share answer with errCode. */
    public static Intent share(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return answer(resp);
    }
}
