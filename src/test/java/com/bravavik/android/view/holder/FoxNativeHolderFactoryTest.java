/*
 * Exercises the ad holders from FoxNativeHolderFactory against a local FoxServer. Each test queues
 * a JSON reply for a path, starts a load through a holder, waits on the events list, and then
 * checks two things: the form fields the holder posted, and the view or callback it produced. One
 * Recorder feeds every holder callback into the events and views lists, so assertions compare
 * their string form, such as "[success]" or "[error, failed 101]". JUnit builds a new instance per
 * test method, so both lists start empty in each test. setUp and tearDown open and close the
 * server around every test.
 */
package com.bravavik.android.view.holder;

import static com.bravavik.android.view.FoxServer.form;
import static com.bravavik.android.view.FoxServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.view.FloatWebView;
import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.FoxInfoStreamView;
import com.bravavik.android.view.FoxNewShView;
import com.bravavik.android.view.FoxServer;
import com.bravavik.android.view.FoxTextLinkView;
import com.bravavik.android.view.PopupActivityDialog;
import com.bravavik.android.view.feed.FoxTempletInfoFeedBottomImageView;
import com.bravavik.android.view.feed.IFoxTempletInfoFeedAd;
import com.bravavik.android.view.interfaces.FoxTextLinkHolder;
import com.bravavik.android.view.video.utils.FoxStringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoxNativeHolderFactoryTest {
    /**
     * Created in setUp and closed in tearDown, so replies queued with on() in one test cannot
     * answer another.
     */
    private FoxServer srv;
    /**
     * Callback log in arrival order. Loads that reach the server report later, so tests poll this
     * list with waitFor. Checks that fail before any request report at once and are asserted
     * without waiting.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Only grows on success, so views.get(i) is the view of the i-th success, not of the i-th
     * event; onLoadSuccess adds null because the floating holder passes no view.
     */
    private final List<Object> views = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        srv = new FoxServer();
    }

    @After
    public void tearDown() throws Exception {
        srv.close();
    }

    /** Records what every holder tells its listener. */
    private class Recorder implements FoxNativeSplashHolder.LoadSplashAdListener, FoxNativeInfoHolder.LoadInfoAdListener,
            FoxTextLinkHolder.LoadInfoAdListener, FoxFloatingWebHolder.FloatingWebAdLoadListener {
        public void splashAdSuccess(FoxNewShView view) { success(view); }
        public void infoAdSuccess(FoxInfoStreamView view) { success(view); }
        public void infoAdSuccess(FoxTextLinkView view) { success(view); }
        public void onLoadSuccess() { success(null); }
        /**
         * Every success callback goes through here, which keeps views and the success entries of
         * events in the same order.
         */
        private void success(Object view) { views.add(view); events.add("success"); }
        public void onError(String msg) { events.add("error"); }
        /**
         * Both failure callbacks log only the code and drop the message, so "failed 101" reads the
         * same whichever holder type failed.
         */
        public void onFailedToReceiveAd(int code, String msg) { events.add("failed " + code); }
        public void onLoadFailed(int code, String msg) { events.add("failed " + code); }
        /**
         * Messages are not logged, so they never change the event counts the tests wait on.
         */
        public void onAdMessage(String msg) { }
    }

    /**
     * One Recorder serves every holder type, since it implements all four listener interfaces.
     */
    private final Recorder listener = new Recorder();

    /**
     * Wraps the given fields in the reply shape used here, e.g. data("\"a\":1") gives
     * {"code":"0000000","data":{"a":1}}.
     */
    private static String data(String fields) {
        return "{\"code\":\"0000000\",\"data\":{" + fields + "}}";
    }

    @Test
    public void splashSendsSignedServingPostAndHandsOverTheFilledView() {
        srv.on("/serve", data("\"activityUrl\":\"http://127.0.0.1/a.apk\",\"visibleOfCloseButton\":false,\"visibleOfIcon\":true"));
        // The reply's activityUrl ends in .apk and has no query, which matters for the userId
        // check below.
        FoxNativeHolderFactory.getSplashNativeHolder().loadSplashAd(7, "u7", listener);
        waitFor(() -> !events.isEmpty());

        assertEquals("[success]", events.toString());
        Map<String, String> f = form(srv.request("/serve"));
        assertEquals("7", f.get("adslotId"));
        assertEquals("key1", f.get("appKey"));
        assertEquals("1", f.get("sourceType"));
        // Splash requests carry no isSupportApk field, unlike the info-stream load made with an
        // Activity in the next test.
        assertFalse(f.containsKey("isSupportApk"));
        // The secret only feeds the signature and must never appear among the posted fields.
        assertFalse(f.toString().contains("secret1"));
        // Six digits with a nonzero first digit, i.e. a value from 100000 to 999999.
        assertTrue(f.get("nonce").matches("[1-9]\\d{5}"));
        // Recomputes SHA-1 over appSecret, md, nonce and timestamp, keys in alphabetical order
        // joined with &, from the posted values. A match shows the holder signed exactly what it
        // sent.
        assertEquals(FoxStringUtil.SHA1("appSecret=secret1&md=" + f.get("md") + "&nonce=" + f.get("nonce")
                + "&timestamp=" + f.get("timestamp")), f.get("signature"));
        FoxNewShView view = (FoxNewShView) views.get(0);
        // The splash holder appends userId even to an .apk link.
        assertEquals("http://127.0.0.1/a.apk?userId=u7", view.getData().getActivityUrl());
        // The reply set visibleOfCloseButton to false, and the test expects child 1 of the splash
        // view to be GONE as a result.
        assertEquals(View.GONE, ((ViewGroup) view).getChildAt(1).getVisibility());
    }

    @Test
    public void infoStreamWithActivityAsksForApksAndKeepsApkLinksAsTheyAre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FoxNativeInfoHolder holder = FoxNativeHolderFactory.getNativeInfoHolder();
        // Keys set on this holder override the global ones, so the first request must carry key2.
        holder.setConfigInfo("key2", "secret2");
        srv.on("/serve", data("\"activityUrl\":\"http://127.0.0.1/a.apk\""));
        // Loading with an Activity adds isSupportApk=1, and the .apk link then comes back without
        // userId appended.
        holder.loadInfoAd(activity, 5, "u7", listener);
        waitFor(() -> events.size() == 1);
        srv.on("/serve", data("\"activityUrl\":\"http://127.0.0.1/page?a=1\""));
        // Loading without an Activity sends no isSupportApk. Because this URL already has a query,
        // userId joins with &: page?a=1 becomes page?a=1&userId=u7, whereas the splash link
        // without a query got ?userId=u7.
        holder.loadInfoAd(5, "u7", listener);
        waitFor(() -> events.size() == 2);

        List<okhttp3.mockwebserver.RecordedRequest> requests = srv.requests("/serve", 2);
        Map<String, String> first = form(requests.get(0));
        assertEquals("1", first.get("isSupportApk"));
        assertEquals("key2", first.get("appKey"));
        assertEquals("u7", first.get("userId"));
        assertFalse(form(requests.get(1)).containsKey("isSupportApk"));
        assertEquals("http://127.0.0.1/a.apk", ((FoxInfoStreamView) views.get(0)).getData().getActivityUrl());
        assertEquals("http://127.0.0.1/page?a=1&userId=u7", ((FoxInfoStreamView) views.get(1)).getData().getActivityUrl());
        // The second load passed no Activity, yet its view was built on the earlier one, so the
        // holder keeps that Activity between loads.
        assertTrue(((FoxInfoStreamView) views.get(1)).getContext() == activity);
    }

    @Test
    public void templetFeedGivesTheCardOfTheSpecTypeAndReportsExposure() {
        // The reply asks for spec type 2 and points its exposure report back at this server.
        srv.on("/serve", data("\"activityUrl\":\"http://127.0.0.1/page\",\"specType\":2,\"reportExposureUrl\":\""
                + srv.url("/exposure") + "\""));
        List<IFoxTempletInfoFeedAd> got = new ArrayList<>();
        FoxNativeHolderFactory.getFoxTempletInfoFeedHolder().loadInfoAd(3, "u", new FoxTempletInfoFeedHolder.LoadInfoAdListener() {
            public void infoAdSuccess(List<IFoxTempletInfoFeedAd> ads) { got.addAll(ads); }
            public void onError(String msg) { }
            public void onFailedToReceiveAd(int code, String msg) { }
            public void onAdClick() { }
            public void onAdActivityClose(String data) { }
        });
        waitFor(() -> !got.isEmpty());

        // Template feed requests mark themselves with specTemplateFlag 1.
        assertEquals("1", form(srv.request("/serve")).get("specTemplateFlag"));
        assertEquals(2, got.get(0).getSpecType());
        // Spec type 2 is expected to yield the bottom-image card.
        assertTrue(got.get(0).getView() instanceof FoxTempletInfoFeedBottomImageView);
        // Exposure is reported by a POST to the URL given in the reply, without the ad being shown
        // by the test.
        assertEquals("POST", srv.request("/exposure").getMethod());
    }

    @Test
    public void textLinkSendsAPersistedExposureCounter() {
        srv.on("/serve", data("\"activityUrl\":\"http://127.0.0.1/page\",\"extTitle\":\"go\""));
        FoxTextLinkHolder holder = FoxNativeHolderFactory.getFoxTextLinkHolder();
        // Two loads start before any wait, so their requests may reach the server in either order.
        holder.loadInfoAd(4, listener);
        holder.loadInfoAd(4, listener);
        waitFor(() -> events.size() == 2);

        List<okhttp3.mockwebserver.RecordedRequest> requests = srv.requests("/serve", 2);
        List<String> counts = new ArrayList<>();
        for (okhttp3.mockwebserver.RecordedRequest r : requests) {
            counts.add(form(r).get("deviceSlotExpCount"));
        }
        // Sorting removes the arrival order, leaving only the counter values to compare.
        Collections.sort(counts);
        assertEquals("[1, 2]", counts.toString());
        // The requests sent 1 and 2 and the stored value is now 3, so the stored number is the
        // count to send with the next request.
        assertEquals(3, FoxBaseSPUtils.getInstance().getInt("text_link_exposure_count", 1));
        // The second success view shows the reply's extTitle as its text.
        assertEquals("go", ((FoxTextLinkView) views.get(1)).getText().toString());
    }

    @Test
    public void missingKeysFailWith101WithoutARequestAndServerErrorsReachTheListener() {
        // Empty key and secret make every following load fail before any request.
        FoxBaseSDK.init(RuntimeEnvironment.getApplication(), "", "");
        // Fails at once with onError then code 101; no waitFor is needed because both callbacks
        // arrive before the call returns.
        FoxNativeHolderFactory.getSplashNativeHolder().loadSplashAd(7, listener);
        assertEquals("[error, failed 101]", events.toString());
        FoxNativeHolderFactory.getNativeInfoHolder().loadInfoAd(0, listener);
        // The info holder also reports two events, making four, and the request count proves
        // neither load reached the server.
        assertEquals(4, events.size());
        assertEquals(0, srv.server.getRequestCount());

        events.clear();
        FoxBaseSDK.init(RuntimeEnvironment.getApplication(), "key1", "secret1");
        // From here the keys are valid and the server answers with HTTP 500.
        srv.on("/serve", new MockResponse().setResponseCode(500));
        FoxNativeHolderFactory.getSplashNativeHolder().loadSplashAd(7, listener);
        waitFor(() -> events.size() == 2);
        // An HTTP failure becomes code 301, distinct from the 101 for missing keys.
        assertEquals("[error, failed 301]", events.toString());
    }

    @Test
    public void floatingAdNeedsEntranceUrlThenHost() {
        FoxFloatingWebHolder holder = FoxNativeHolderFactory.getFoxFloatingWebHolder();
        // No entrance URL is stored yet, so this load fails with 400.
        holder.loadFloatingWebAd(9, "", "", "", "", "", listener);
        FoxBaseSPUtils.getInstance().setString("floating_web_ad_url", srv.url("/float"));
        // A URL is stored now, but this fresh holder has no host Activity set, so it fails with
        // 401; both failures arrive without waiting.
        FoxNativeHolderFactory.getFoxFloatingWebHolder().loadFloatingWebAd(9, "", "", "", "", "", listener);
        assertEquals("[failed 400, failed 401]", events.toString());
    }

    @Test
    public void floatingAdShowsThePageAndOpensTheActivityItLooksUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored entrance URL already has a query, so the holder must append its fields with
        // &.
        FoxBaseSPUtils.getInstance().setString("floating_web_ad_url", srv.url("/float?x=1"));
        FoxFloatingWebHolder holder = FoxNativeHolderFactory.getFoxFloatingWebHolder();
        holder.setFloatingHost(activity);
        holder.setConfigInfo("key1", "secret1");
        // The third string argument, 10, reappears as the page URL's left field after conversion
        // to pixels.
        holder.loadFloatingWebAd(9, "", "10", "", "", "", listener);
        // Success is reported before the call returns, before any page callback.
        assertEquals("[success]", events.toString());

        ViewGroup root = activity.findViewById(android.R.id.content);
        // The page view is the last child added to the Activity's content frame.
        FloatWebView web = (FloatWebView) root.getChildAt(root.getChildCount() - 1);
        String url = shadowOf(web).getLastLoadedUrl();
        // The fields follow the stored URL in the order adslotId, appKey, md.
        assertTrue(url, url.startsWith(srv.url("/float?x=1&adslotId=9&appKey=key1&md=")));
        // Standard dp rounding, 10 * density + 0.5 truncated: density 1.0 gives 10, density 1.5
        // gives 15.5, cut to 15.
        int px = (int) (10 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertTrue(url, url.endsWith("&left=" + px));

        // Calls the object registered under JS_NAME directly, as the page's script would.
        FloatWebView.Bridge page = (FloatWebView.Bridge) shadowOf(web).getJavascriptInterface(FloatWebView.JS_NAME);
        page.reportEntrancePosition("{\"left\":10,\"top\":20,\"width\":50,\"height\":10}");
        page.reportEntranceData("{\"reportClickUrl\":\"" + srv.url("/click") + "\",\"getActivityUrl\":\"" + srv.url("/act") + "\"}");
        // The position and data reports lead the holder to add a second child, which the test then
        // uses as the touch area.
        waitFor(() -> root.getChildCount() == 2);
        View touch = root.getChildAt(1);

        srv.on("/act", data("\"activityUrl\":\"http://127.0.0.1/act1\",\"activityMark\":1"));
        // An ACTION_UP at 0,0 counts as a tap, triggering a lookup at /act and a click report.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // activityMark 1 makes the holder start FoxActivity with the looked-up URL.
        assertEquals(FoxActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("http://127.0.0.1/act1", started[0].getStringExtra(FoxActivity.URL));
        // The KEY extra names a preference entry under which the slot id 9 was stored.
        assertEquals("9", FoxBaseSPUtils.getInstance().getString(started[0].getStringExtra(FoxActivity.KEY), ""));
        assertEquals("POST", srv.request("/click").getMethod());

        // activityMark 2 instead shows the page in a popup inside the same content frame.
        srv.on("/act", data("\"activityUrl\":\"http://127.0.0.1/act2\",\"activityMark\":2"));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> root.getChildAt(root.getChildCount() - 1) instanceof PopupActivityDialog);
        PopupActivityDialog popup = (PopupActivityDialog) root.getChildAt(root.getChildCount() - 1);
        assertEquals("http://127.0.0.1/act2", shadowOf(popup.getWebView()).getLastLoadedUrl());
        // The second tap must not start an Activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // destroy closes the popup and removes every view the holder added, including the page.
        holder.destroy();
        assertFalse(popup.isShow());
        assertEquals(0, root.getChildCount());
    }
}
