package cn.pelnolia.hxqw.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

/**
 * The WeChat app for the tests and the start: installed with the signature the OpenSDK checks, it
 * reads the requests the app sends it and answers through the SDK's own channel to WXEntryActivity.
 */
public class WeChat {
    static final String PACKAGE = "com.tencent.mm";

    /** Where connections to WeChat's hosts end: a proxy on 127.0.0.1 that records and refuses them. */
    static MockWebServer hosts;
    private static ProxySelector before;

    /**
     * From now on connections to *.weixin.qq.com go to the local proxy, which logs "host <- CONNECT ..."
     * under the tag "WeChat" and refuses them; other hosts are reached as before.
     */
    public static void keepHostsLocal() throws IOException {
        if (hosts != null) {
            return;
        }
        hosts = new MockWebServer();
        hosts.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Log.i("WeChat", "host <- " + request.getRequestLine() + " (refused here)");
                return new MockResponse().setResponseCode(403);
            }
        });
        hosts.start(InetAddress.getByName("127.0.0.1"), 0);
        before = ProxySelector.getDefault();
        final Proxy local = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", hosts.getPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.getHost().endsWith("weixin.qq.com") ? List.of(local) : before.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public static void releaseHosts() throws IOException {
        if (hosts != null) {
            ProxySelector.setDefault(before);
            hosts.shutdown();
            hosts = null;
        }
    }

    /**
     * A start command after "wechat": "install"; "auth <errCode> <code>" or "share <errCode>" give the
     * intent WeChat sends back, for the device to start.
     */
    public static Intent command(String line) throws Exception {
        String[] words = line.trim().split(" +");
        if (words[0].equals("install")) {
            install();
            return null;
        }
        keepHostsLocal();
        int errCode = Integer.parseInt(words[1]);
        return words[0].equals("auth") ? auth(errCode, words.length > 2 ? words[2] : "") : share(errCode);
    }

    /** WeChat is installed on the device. */
    public static void install() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The request the app sent to WeChat last, or null. */
    public static Intent lastRequest() {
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
        args.content = "weixin://sendresp?appid=" + cn.pelnolia.hxqw.MainActivity.APP_ID;
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.launchMode = 0;
        MMessageActV2.send(app, args);
        shadowOf(app).getNextStartedActivityForResult(); // the caller starts it, not the device's next look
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
