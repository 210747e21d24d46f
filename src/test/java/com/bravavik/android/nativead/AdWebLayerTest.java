/*
 * Drives the native handlers that an ad's web views offer to their page, the way the page's bridge
 * script would. WebPage.call turns a handler name, a data string and an optional callback id into
 * a bridge URL given to shouldOverrideUrlLoading. WebPage.lastMessage then reads back the last
 * javascript: load that native code made. Most tests use one Ad of type 1 for slot9, whose
 * activity web view is act, and check the reply, the dialogs shown or hidden, the URL loaded, the
 * activity started or the request posted to the MockWebServer. The PopupActivityDialog cases show
 * how a web view with no Ad behind it answers the same handlers.
 */
package com.bravavik.android.nativead;

import static com.bravavik.android.nativead.WebPage.call;
import static com.bravavik.android.nativead.WebPage.lastMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bravavik.android.R;
import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.util.FoxBaseDownloadDialog;
import com.bravavik.android.nativead.bean.AdResponseBean;
import com.bravavik.android.nativead.util.TuiaUtil;
import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.PopupActivityDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page's calls through the ad's web views, as Ad and PopupActivityDialog set them up. */
@RunWith(RobolectricTestRunner.class)
public class AdWebLayerTest {
    /**
     * This URL already has a query string, so changeActivity must add its parameter with & and not
     * with ?.
     */
    private static final String ACT_URL = "https://act.example/activity/index?id=1";
    private MockWebServer server;
    private Activity activity;
    private Ad ad;
    private AdWebView act;

    @Before
    public void setUp() throws Exception {
        server = WebPage.server();
        FoxBaseSDK.init(RuntimeEnvironment.getApplication(), "key1", "secret1");
        // The activity is set up through resume so that dialogs and views have a live window and
        // content view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = newAd(1, null);
        act = ad.getActivityWebView();
    }

    @After
    public void tearDown() throws Exception {
        WebPage.stop(server);
    }

    /**
     * Passing null or a FrameLayout as wrap changes the kind of ad; the event-log test shows the
     * type field changing from pop to insert.
     */
    private Ad newAd(int adType, ViewGroup wrap) {
        Ad ad = new Ad(activity, "slot9", adType, wrap, null);
        AdResponseBean.DataBean data = new AdResponseBean.DataBean();
        data.setActivityUrl(ACT_URL);
        data.setImageUrl("https://img.example/a.png");
        // These two URLs are what getActInfo later reports, and the activity URL is what
        // changeActivity reloads.
        ad.loadAd(data);
        return ad;
    }

    /**
     * Handlers read their argument from the data field of an object; any other shape gets the
     * error reply checked in badMessages.
     */
    private static String data(String json) {
        return "{\"data\":" + json + "}";
    }

    @Test
    public void getActInfoRepliesTheCampaignUrlsEncoded() throws Exception {
        // call returns true because the client handles the bridge URL instead of loading it.
        assertTrue(call(act, "getActInfo", data("{}"), "cb1"));
        JSONObject reply = lastMessage(act);
        assertEquals("cb1", reply.getString("responseId"));
        JSONObject info = new JSONObject(reply.getString("responseData"));
        // Both URLs come back URL-encoded inside responseData, and reportClickUrl is missing
        // because the bean never set one.
        assertEquals(URLEncoder.encode(ACT_URL, "UTF-8"), info.getString("activityUrl"));
        assertEquals(URLEncoder.encode("https://img.example/a.png", "UTF-8"), info.getString("imageUrl"));
        assertFalse(info.has("reportClickUrl"));

        PopupActivityDialog popup = new PopupActivityDialog(activity, "slot7", "k7", "https://pop.example/p");
        call(popup.getWebView(), "getActInfo", data("{}"), "cb2");
        // A popup has no Ad bean, so its reply is an empty string, not an object.
        assertEquals("", lastMessage(popup.getWebView()).getString("responseData"));
    }

    @Test
    public void getInfoRepliesTheDevice() throws Exception {
        call(act, "getInfo", data("{}"), "cb1");
        JSONObject info = new JSONObject(lastMessage(act).getString("responseData"));
        // Here sdkVersion holds Build.VERSION.RELEASE, the OS release, not the SDK version string
        // used elsewhere.
        assertEquals(Build.VERSION.RELEASE, info.getString("sdkVersion"));
        assertEquals(Build.MANUFACTURER, info.getString("manufacturer"));
        assertEquals(Build.MODEL, info.getString("model"));
    }

    @Test
    public void modalShowShowsTheRewardPopupAndRepliesClose() throws Exception {
        call(act, "modalShow", data("{}"), "cb1");
        assertTrue(ad.getRewardDialog().isShow());
        // The reply to modalShow is the literal text close.
        assertEquals("close", lastMessage(act).getString("responseData"));
    }

    @Test
    public void modalCloseBlanksAndDismissesThePopup() throws Exception {
        ad.getActivityDialog().show();
        // There is no callback id, so no reply is sent; the test checks the dialog instead, and
        // checks that act loaded about:blank.
        call(act, "modalClose", data("{}"), null);
        assertFalse(ad.getActivityDialog().isShow());
        assertEquals("about:blank", shadowOf(act).getLastLoadedUrl());

        PopupActivityDialog popup = new PopupActivityDialog(activity, "slot7", "k7", "https://pop.example/p");
        popup.show();
        call(popup.getWebView(), "modalClose", data("{}"), null);
        assertFalse(popup.isShow());
    }

    @Test
    public void jumpToLandOpensTheLandingPageOrTheDownload() throws Exception {
        // A jumpUrl with no scheme gets http: added in front, and FoxActivity is then started with
        // that URL and the Ad's slot id.
        call(act, "jumpToLand", data("{\"jumpUrl\":\"//land.example/p\"}"), null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FoxActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://land.example/p", started.getStringExtra(FoxActivity.URL));
        assertEquals("slot9", started.getStringExtra(FoxActivity.SLOT_ID));

        AdWebView reward = ad.getRewardWebView();
        // From the reward web view, the same handler loads the URL in that view instead of
        // starting an activity.
        call(reward, "jumpToLand", data("{\"jumpUrl\":\"https://land.example/r\"}"), null);
        assertEquals("https://land.example/r", shadowOf(reward).getLastLoadedUrl());

        // A url parameter that points at an .apk turns the jump into a download, shown by a
        // FoxBaseDownloadDialog added as the last child of the activity's content.
        call(reward, "jumpToLand", data("{\"jumpUrl\":\"https://d.example/x?url=https%3A%2F%2Fc.example%2Fa.apk\"}"), null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof FoxBaseDownloadDialog);
    }

    @Test
    public void myPrizeOpensThePrizePageOnlyFromTheRewardRecord() throws Exception {
        AdWebView prize = (AdWebView) ad.getMyPrizeDialog().getPopupContentView();
        // From the prize dialog's own web view, myPrize shows that dialog and loads the URL after
        // a delay, so the looper runs for 100 ms before the load is checked.
        call(prize, "myPrize", data("{\"jumpUrl\":\"//prize.example/list\"}"), null);
        assertTrue(ad.getMyPrizeDialog().isShow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("http://prize.example/list", shadowOf(prize).getLastLoadedUrl());

        call(act, "myPrize", data("{\"jumpUrl\":\"//prize.example/list\"}"), null);
        // From act, the same call only shows a fixed toast text.
        assertEquals("弹窗式不支持当前操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeActivityReloadsTheEnginePage() throws Exception {
        // userType 2 becomes &userType=2 after ACT_URL's own query; with no userType, ACT_URL is
        // reloaded unchanged.
        call(act, "changeActivity", data("{\"userType\":\"2\"}"), null);
        assertEquals(ACT_URL + "&userType=2", shadowOf(act).getLastLoadedUrl());
        call(act, "changeActivity", data("{}"), null);
        assertEquals(ACT_URL, shadowOf(act).getLastLoadedUrl());
    }

    @Test
    public void initRewardWebViewLoadsTheRewardPageThatShowsWhenFinished() throws Exception {
        // The activity host becomes the base URL of the reward page, so it is set first.
        ad.setActivityHost("https://act.example/");
        call(act, "initRewardWebView", data("{\"jsUrl\":\"https://js.example/r.js\"}"), null);
        AdWebView reward = ad.getRewardWebView();
        // The reward page is HTML passed through loadDataWithBaseURL, not a URL: it holds a script
        // tag for jsUrl and assigns the whole data object to a window variable, with slashes
        // escaped the way JSONObject writes them.
        String html = shadowOf(reward).getLastLoadDataWithBaseURL().data;
        assertEquals("https://act.example/", shadowOf(reward).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html.contains("<script src=\"https://js.example/r.js\">"));
        assertTrue(html.contains("window.tuiaModalData = {\"jsUrl\":\"https:\\/\\/js.example\\/r.js\"};"));
        // No $ may remain anywhere in the built page.
        assertFalse(html.contains("$"));
        AdRewardDialog dialog = (AdRewardDialog) ad.getRewardDialog();
        // The dialog is prepared with its back button hidden, but the dialog itself stays hidden
        // until the reward page has finished loading.
        assertTrue(dialog.isPrepareShow());
        assertEquals(View.GONE, dialog.getBack().getVisibility());
        assertFalse(dialog.isShow());

        // onPageFinished from the reward page's client is the call that finally shows the dialog.
        reward.getWebViewClient().onPageFinished(reward, "https://act.example/reward");
        assertTrue(dialog.isShow());
    }

    @Test
    public void beforeModalShowSwitchesBetweenRewardAndLandingPage() throws Exception {
        // modal sets the reward flag and clears the land-page flag, and landpage does the reverse,
        // so the two flags are never both set after a call.
        call(act, "beforeModalShow", data("{\"type\":\"modal\"}"), null);
        assertTrue(ad.isRewadShow());
        assertFalse(ad.isLandPageShow());
        call(act, "beforeModalShow", data("{\"type\":\"landpage\"}"), null);
        assertFalse(ad.isRewadShow());
        assertTrue(ad.isLandPageShow());
    }

    @Test
    public void badMessagesGetTheErrorCallAndNoReply() throws Exception {
        // The three bodies fail in three different ways: not JSON, no data key, and data that is a
        // string instead of an object.
        for (String bad : new String[]{"not json", "{\"x\":{}}", "{\"data\":\"s\"}"}) {
            call(act, "getInfo", bad, "cb1");
            JSONObject m = lastMessage(act);
            assertEquals("error", m.getString("handlerName"));
            // Even with a callback id, the reply goes to the page's error handler and is not sent
            // as a response.
            assertFalse(m.has("responseId"));
            JSONObject err = new JSONObject(m.getString("data"));
            assertEquals(-200, err.getInt("code"));
            assertEquals("", err.getString("data"));
            // Each error carries code -200, empty data, and a message that begins with a fixed
            // prefix.
            assertTrue(err.getString("message").startsWith("js调用本地方法发生如下错误:"));
        }
    }

    @Test
    public void pageFinishedCallsFunctionInJsSigned() throws Exception {
        ad.setUserId("u1");
        // Finishing the ACT_URL load makes the client send functionInJs with the SDK version, slot
        // id, app key and user id.
        act.getWebViewClient().onPageFinished(act, ACT_URL);
        JSONObject m = lastMessage(act);
        assertEquals("functionInJs", m.getString("handlerName"));
        JSONObject d = new JSONObject(m.getString("data"));
        assertEquals("3.0.2.5", d.getString("sdkVersion"));
        assertEquals("slot9", d.getString("slotId"));
        assertEquals("key1", d.getString("appKey"));
        assertEquals("u1", d.getString("userId"));
        assertEquals("pop", d.getString("type"));
        // md arrives URL-encoded twice, so it is decoded twice before the signature is worked out
        // again from the secret given to init, the nonce and the timestamp.
        String md = URLDecoder.decode(URLDecoder.decode(d.getString("md"), "UTF-8"), "UTF-8");
        assertEquals(TuiaUtil.getSHA("secret1", md, d.getInt("nonce"), d.getLong("timestamp")), d.getString("signature"));
        // The same page load also shows the activity dialog, with its back image hidden.
        assertTrue(ad.getActivityDialog().isShow());
        assertEquals(View.GONE, ((AdActivityDialog) ad.getActivityDialog()).getIvBack().getVisibility());

        // a popup's web view has no Ad: its slot id comes from the popup
        PopupActivityDialog popup = new PopupActivityDialog(activity, "slot7", "k7", "https://pop.example/p");
        AdWebView pop = popup.getWebView();
        pop.getWebViewClient().onPageFinished(pop, "https://pop.example/native/nativeApi");
        d = new JSONObject(lastMessage(pop).getString("data"));
        assertEquals("slot7", d.getString("slotId"));
        // Unlike the Ad's page, the popup's message leaves out type altogether.
        assertFalse(d.has("type"));
    }

    @Test
    public void activityHostIsTakenFromActivityAndDebugPagesOnly() throws Exception {
        // A page outside the activity path leaves the host unset.
        act.getWebViewClient().onPageFinished(act, "https://other.example/some/page");
        assertNull(ad.getActivityHost());
        act.getWebViewClient().onPageFinished(act, "http://dbg.example:5555/x/entry.html");
        assertEquals("http://dbg.example/", ad.getActivityHost());
        // A debug flag in the query also counts, whatever the path is.
        act.getWebViewClient().onPageFinished(act, "https://q.example/p?dui88debug=true");
        assertEquals("https://q.example/", ad.getActivityHost());
        act.getWebViewClient().onPageFinished(act, ACT_URL);
        assertEquals("https://act.example/", ad.getActivityHost());

        // For type 2 the rule changes: ACT_URL is ignored, and a /native/interstitial page
        // supplies the host.
        Ad interstitial = newAd(2, null);
        AdWebView view = interstitial.getActivityWebView();
        view.getWebViewClient().onPageFinished(view, ACT_URL);
        assertNull(interstitial.getActivityHost());
        view.getWebViewClient().onPageFinished(view, "https://ins.example/native/interstitial");
        assertEquals("https://ins.example/", interstitial.getActivityHost());
    }

    @Test
    public void nonHttpLinksGoToTheSystem() {
        // A non-http scheme is passed to the system as ACTION_VIEW and the call returns true; an
        // https link returns false, so the web view loads it itself.
        assertTrue(act.getWebViewClient().shouldOverrideUrlLoading(act, "weixin://dl/x"));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("weixin://dl/x", sent.getDataString());
        assertFalse(act.getWebViewClient().shouldOverrideUrlLoading(act, "https://a.example/"));
    }

    @Test
    public void progressBarFollowsTheRewardPageLoad() {
        AdWebView reward = ad.getRewardWebView();
        ProgressBar bar = ad.getRewardDialog().findViewById(R.id.progressBar);
        // At 40 the bar is shown with that progress value; at 98 it is already hidden.
        shadowOf(reward).getWebChromeClient().onProgressChanged(reward, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(reward).getWebChromeClient().onProgressChanged(reward, 98);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pageEventsArePostedToTheEventLog() throws Exception {
        ad.setUserId("u1");
        ad.setDeviceId("d1");
        // Each handled page call also posts an event log to the server, with the handler name, the
        // web view type and the ids set on the Ad.
        call(act, "modalShow", data("{}"), null);
        okhttp3.mockwebserver.RecordedRequest r = WebPage.take(server);
        assertEquals("/native/sdk/event/log", r.getPath());
        JSONObject body = new JSONObject(r.getBody().readUtf8());
        assertEquals("modalShow", body.getString("event"));
        assertEquals("100", body.getString("webViewType"));
        assertEquals("3.0.2.5", body.getString("sdkVersion"));
        assertEquals("slot9", body.getString("slotId"));
        assertEquals("u1", body.getString("userId"));
        assertEquals("d1", body.getString("deviceId"));
        assertEquals("key1", body.getString("appKey"));
        assertEquals("android", body.getString("sdkType"));
        // The type is pop for this Ad, which was built without a wrap view.
        assertEquals("pop", body.getString("type"));

        // Passing a wrap view gives the Ad an insert web view, whose events carry the type insert.
        Ad insert = newAd(1, new FrameLayout(activity));
        call(insert.getInsertWebView(), "changeActivity", data("{}"), null);
        body = new JSONObject(WebPage.take(server).getBody().readUtf8());
        assertEquals("changeActivity", body.getString("event"));
        assertEquals("insert", body.getString("type"));
    }
}
