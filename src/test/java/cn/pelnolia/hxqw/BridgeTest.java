/*
 * Robolectric tests that drive the whole app through Device, one command at a time, and compare
 * the lines Device reports: screens, calls to the game, SDK log lines, toasts and outgoing
 * intents. They cover consent, the permission answer, device ids, web screens, downloads,
 * analytics and account calls, device features, the hot-start splash, and how AFApplication
 * decides isCJPack. Consent is the string under FirstLoginId in the FirstLogin_ADID preferences.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * ShadowGallery takes over the gallery save, and instrumentedPackages asks Robolectric to
 * instrument the listed app classes as well.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.ShadowGallery.class, instrumentedPackages = {"cn.pelnolia.hxqw.MainActivity", "cn.pelnolia.hxqw.TopOnCollection",
        "cn.pelnolia.hxqw.wxCollection"})
public class BridgeTest {
    // Robolectric gives each test a fresh application, so consent and other preferences start
    // empty.
    private final Application app = RuntimeEnvironment.getApplication();

    // Empty means the user has not agreed yet.
    private String consent() {
        return app.getSharedPreferences("FirstLogin_ADID", Context.MODE_PRIVATE).getString("FirstLoginId", "");
    }

    // Writes the agreed value before launch, so the test starts as a user who has already agreed.
    private Device consented() {
        app.getSharedPreferences("FirstLogin_ADID", Context.MODE_PRIVATE).edit().putString("FirstLoginId", "1").commit();
        Device device = new Device();
        device.launch();
        return device;
    }

    // Finds the view by its id name in the app's package on the top screen; it must be a TextView.
    private static String text(Device device, String id) {
        View v = device.top().findViewById(device.top().getResources().getIdentifier(id, "id", "cn.pelnolia.hxqw"));
        return ((TextView) v).getText().toString();
    }

    // Each consent link opens the details screen with its text, back leaves the consent screen in
    // place, and only rejecting closes the app; consent stays empty throughout.
    @Test
    public void consentScreenCodesOpenTheTextsAndBackKeepsItPendingUntilRejected() {
        Device device = new Device();
        device.launch();
        assertEquals("[screen: SPDetailsUI]", device.run("tap spui_fwxy_btn").toString());
        assertEquals("《用户协议》", text(device, "spdui_title_text"));
        String agreement = text(device, "spdui_details_text");
        // No '{' may remain, so every placeholder in the agreement text was filled in.
        assertTrue(agreement, agreement.contains("欢迎使用HXQW") && agreement.contains("contact@studio.example")
                && agreement.contains("http://www.studio.example") && !agreement.contains("{"));
        assertEquals("[screen: ServicePrivacyUI]", device.run("tap spdui_close_btn").toString());
        device.run("tap spui_ystk_btn");
        assertEquals("《隐私政策》", text(device, "spdui_title_text"));
        assertTrue(text(device, "spdui_details_text").startsWith("HXQW由Studio Example Co., Ltd.运营"));
        assertEquals("[screen: ServicePrivacyUI]", device.run("back").toString());

        // A back press on the consent screen itself neither closes it nor records consent.
        assertEquals("[screen: ServicePrivacyUI]", device.run("back").toString());
        assertEquals("", consent());
        assertEquals("[app closed]", device.run("tap spui_jujue_btn").toString());
        assertEquals("", consent());
    }

    // Granting every permission starts the engine and then each SDK and stores consent as 1;
    // afterwards getPermission sends nothing back to the game.
    @Test
    public void agreeWithPermissionsGrantedStartsEverySdkAndTheEngine() {
        Device device = new Device();
        device.launch();
        device.run("tap spui_tonyi_btn");
        List<String> out = device.run("allow");
        // The engine line must be the first output; the SDK init lines may come in any order.
        assertTrue(out.toString(), out.get(0).startsWith("engine started")
                && out.containsAll(List.of("Umeng: init YOUR_UMENG_APP_KEY qmyqx", "SNADS: initSDK YOUR_X1SDK_APP_ID", "ATSDK: init YOUR_TOPON_APP_ID")));
        assertEquals("1", consent());
        assertEquals("[]", device.run("getPermission|").toString());
    }

    // Denying still stores consent and starts the SDK checked below, shows a toast and leaves out
    // the analytics tag; the game later hears notPermission.
    @Test
    public void agreeWithPermissionsDeniedStartsTheSdksButUmengAndTellsTheGame() {
        Device device = new Device();
        device.launch();
        device.run("tap spui_tonyi_btn");
        List<String> out = device.run("deny");
        assertTrue(out.toString(), out.contains("ATSDK: init YOUR_TOPON_APP_ID") && out.contains("toast: 权限已被用户拒绝"));
        assertFalse(out.toString(), out.toString().contains("Umeng"));
        assertEquals("1", consent());
        assertEquals("[game <- notPermission|]", device.run("getPermission|").toString());
    }

    @Test
    public void setPermissionTypeSendsTheDeviceIds() {
        Device device = consented();
        // Grants the phone-state and storage permissions directly, without a dialog, before the
        // game asks.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        List<String> out = device.run("setPermissionType|1");
        String all = String.join("\n", out);
        // The ANDROID_ID that Device's constructor writes must come back unchanged, the OAID must
        // be a 36-character UUID-shaped string, and the lines arrive in the order shown.
        assertTrue(all, all.contains("game <- setAndroidId|a1b2c3d4e5f60718\ngame <- setUdid|")
                && all.contains("game <- setAndroidVersion|35\ngame <- simulator|0\ngame <- pixels|")
                && all.matches("(?s).*game <- setOaid\\|[0-9a-f-]{36}.*"));
    }

    // The payment call tells the game of the inquiry first, then opens its web screen and page;
    // the landing page opens a different web screen; each back button returns to MainActivity.
    @Test
    public void webScreensOpenTheirPagesAndReturnToTheGame() {
        Device device = consented();
        assertEquals(List.of("game <- JAVA_InquiryPaymentResult|T1|9", "screen: WebViewActivity",
                        "page: https://airtime.codapayments.com/airtime/begin?type=3&txn_id=T1&browser_type=mobile-web"),
                device.run("JS_openCodaWebView|T1|9"));
        assertTrue(device.run("tap web_back_btn").contains("screen: MainActivity"));
        device.run("landingPage|https://landing.example/a");
        assertEquals("CqWebViewActivity", device.top().getClass().getSimpleName());
        assertTrue(device.run("tap cq_back_btn").contains("screen: MainActivity"));
        // With an empty argument a VIEW intent leaves the app; the trailing space is its empty
        // data string as Device.describe prints it.
        assertEquals("[intent out: android.intent.action.VIEW ]", device.run("JS_openWebView|").toString());
    }

    // One file comes from the game's downloadLink call and one from the landing page's WebView
    // download listener; both must land with their bodies.
    @Test
    public void downloadsFromTheGameAndTheLandingPageAreSaved() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("apk-1"));
            server.enqueue(new MockResponse().setBody("apk-2"));
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            Device device = consented();
            device.run("downloadLink|" + server.url("/a/game1.apk"));
            device.run("landingPage|https://landing.example/a");
            WebView web = Device.webView(device.top().getWindow().getDecorView());
            // Calls the listener as the WebView would for a download link; the last argument is
            // the content length.
            shadowOf(web).getDownloadListener().onDownloadStart(server.url("/b/game2.apk").toString(), "", "", "", 5);
            // "Download" is Environment.DIRECTORY_DOWNLOADS, the folder DownloadUtils writes into.
            File dir = app.getExternalFilesDir("Download");
            // Downloads finish on OkHttp threads, so this polls up to 100 × 50 ms = 5 s for both
            // files.
            for (int i = 0; i < 100 && !(new File(dir, "game1.apk").exists() && new File(dir, "game2.apk").exists()); i++) {
                Thread.sleep(50);
            }
            // A file only appears after its .part rename, so once it exists its content is
            // complete.
            assertEquals("apk-1", new String(Files.readAllBytes(new File(dir, "game1.apk").toPath())));
            assertEquals("apk-2", new String(Files.readAllBytes(new File(dir, "game2.apk").toPath())));
        }
    }

    // Analytics events and account calls must reach their SDKs with the exact arguments and in the
    // order listed.
    @Test
    public void analyticsAndAccountCallsReachTheirSdks() {
        Device device = consented();
        device.run("setPermissionType|1");
        // Answers whatever permission dialog is then on top with a denial.
        device.run("deny");
        assertTrue(device.run("uploadEventDoc|level_up|level|5").contains("Umeng: onEventObject level_up {level=5}"));
        // jlyqInit with no argument logs four calls in this exact order; with 1 the output
        // includes a login event.
        assertEquals(List.of("AppLog: setUserUniqueID a1b2c3d4e5f60718", "AppLog: init YOUR_JLYQ_APP_ID qmyqx hxqw",
                "AppLog: onEventRegister wechat true", "AppLog: onEventPurchase gift flower 008 1 wechat ¥ true 1"), device.run("jlyqInit|"));
        assertTrue(device.run("jlyqInit|1").contains("AppLog: onEventLogin wechatlogin true"));
        assertEquals(List.of("SNADS: setUserId o123456789", "SNADS: onUserEvent LOGIN"), device.run("OpenId|o123456789"));
        assertEquals(List.of("SNADS: onWithdraw wx 1.5 WECHAT order1"), device.run("withdrawalLog|1.5|wx|order1"));
        assertEquals(List.of("game <- setAppID|YOUR_WECHAT_APP_ID;andriod"), device.run("getAppID|"));
        assertEquals(List.of("game <- sendByAliSDKToLocal|"), device.run("aliSDKToAndroid|"));
        assertEquals("YOUR_AF_DEV_KEY", ReflectionHelpers.getField(AFApplication.getInstance(), "devKey"));
    }

    // Vibration, saving a data-URL screenshot, launching the messaging app only once it is
    // installed, the unknown-sources settings page, an echo to the game, and back versus close.
    @Test
    public void deviceCallsVibrateSaveTheScreenshotOpenWeChatAndClose() {
        Device device = consented();
        assertEquals(List.of("vibrate: 200 ms"), device.run("effectVibration|200"));
        List<String> shot = device.run("screenShot|data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
        // The first line comes from ShadowGallery, and the second must name the picture saved in
        // the app's files folder.
        assertTrue(shot.toString(), shot.get(0).equals("Gallery: insertImage bwdfw.png 2x2") && shot.get(1).endsWith("/files/bwdfw.png"));
        assertEquals(List.of("toast: 您未安裝微信客戶端或未登录微信"), device.run("callWX|"));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installs a package under the messaging app's name, so callWX now finds it and starts its
        // launcher activity.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        assertEquals(List.of("intent out: android.intent.action.MAIN null com.tencent.mm/.ui.LauncherUI"), device.run("callWX|"));
        assertEquals(List.of("intent out: android.settings.MANAGE_UNKNOWN_APP_SOURCES package:cn.pelnolia.hxqw",
                "game <- applyInstall|2;0"), device.run("applyInstall|2"));
        assertEquals(List.of("game <- sendToJS|Get message: hi"), device.run("sendToNative|hi"));
        // Back on the game screen asks the game instead of closing; only closeForAndroid closes
        // the app.
        assertEquals(List.of("game <- isCloseForAndroid|"), device.run("back"));
        assertEquals(List.of("app closed"), device.run("closeForAndroid|"));
    }

    // A hot start shows the splash only when the login image is gone and the app was away long
    // enough: 29 s stays short of the threshold, 30 s reaches it.
    @Test
    public void hotStartShowsTheSplashAfterThirtySecondsAwayOnceTheLoginImageIsGone() {
        Device device = consented();
        device.run("home");
        device.run("wait 31000");
        List<String> resumed = device.run("open");
        assertTrue(resumed.get(0).startsWith("game <- getElapsedRealtime|3"));
        assertFalse(resumed.contains("screen: TopOnSplash")); // login image still up
        device.run("JS_removeLoginIMG|");
        // MainActivity's image field is read by reflection to check that it was hidden.
        View login = ReflectionHelpers.getField(MainActivity.getInstance(), "image");
        assertEquals(View.GONE, login.getVisibility());
        device.run("home");
        device.run("wait 29000");
        assertFalse(device.run("open").contains("screen: TopOnSplash"));
        device.run("home");
        device.run("wait 30000");
        assertTrue(device.run("open").contains("screen: TopOnSplash"));
        assertEquals("102", device.top().getIntent().getStringExtra("splash_type"));
    }

    // The expected results fix the rule: the default asset gives no cj pack, the listed identifier
    // or the chunjin type makes one, but chunjin with an empty identifier does not.
    @Test
    public void cjPackComesFromTheChannelInServerList() {
        assertFalse(AFApplication.getInstance().isCJPack());
        assertTrue(cj("{\"channel_identify\":\"dnjwfcj\",\"channel_type\":\"normal\"}"));
        assertTrue(cj("{\"channel_identify\":\"qmyqx\",\"channel_type\":\"chunjin\"}"));
        assertFalse(cj("{\"channel_identify\":\"\",\"channel_type\":\"chunjin\"}"));
    }

    // Anonymous subclass whose getFromAssets returns the given JSON for any file name, so isCJPack
    // reads that instead of the asset.
    private static boolean cj(String serverList) {
        return new AFApplication() {
            @Override
            public String getFromAssets(String fileName) {
                return serverList;
            }
        }.isCJPack();
    }
}
