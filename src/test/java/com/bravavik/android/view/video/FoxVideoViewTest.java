/*
 * Drives FoxVideoView through a full reward-video cycle against a local FoxServer: load, open the
 * ad page, then close it. Along the way it checks the listener's callbacks in events, plus the
 * request fields, intent extras and report calls. The listener tags success with whether
 * checkLocalData already holds data, so the log also shows the data is stored before success is
 * reported. A second test covers a reply without ad data and a view built without a slot id.
 */
package com.bravavik.android.view.video;

import static com.bravavik.android.view.FoxServer.form;
import static com.bravavik.android.view.FoxServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.FoxServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoxVideoViewTest {
    private FoxServer srv;
    private final List<String> events = new ArrayList<>();
    /**
     * Read inside the listener, so it must be assigned before loadAd can report success.
     */
    private FoxVideoView video;
    private final FoxVideoListener listener = new FoxVideoListener() {
        public void onFoxRequestRewardVideo() { events.add("request"); }
        public void onFoxAdClick() { events.add("click"); }
        public void onFoxAdShow() { events.add("show"); }
        public void onFoxAdFailed(String msg) { events.add("failed"); }
        public void onFoxAdEmpty() { events.add("empty"); }
        public void onFoxAdSuccessed() { events.add(video.checkLocalData() ? "success" : "success without data"); }
        public void onFoxAdClose(String data) { events.add("close"); }
    };

    @Before
    public void setUp() throws Exception {
        srv = new FoxServer();
    }

    @After
    public void tearDown() throws Exception {
        srv.close();
    }

    @Test
    public void loadOpenAndClose() {
        // This reply has no code field, unlike the holder tests' replies.
        srv.on("/serve", "{\"data\":{\"activityUrl\":\"http://127.0.0.1/v?a=1\",\"reportExposureUrl\":\"" + srv.url("/exp")
                + "\",\"reportClickUrl\":\"" + srv.url("/clk") + "\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        video = new FoxVideoView(activity, "u1", "vkey", "8", "vsecret", listener);
        video.loadAd();
        // Loading is asynchronous, so the test polls until the data is stored.
        waitFor(() -> video.checkLocalData());
        assertEquals("[request, success]", events.toString());
        Map<String, String> f = form(srv.request("/serve"));
        assertEquals("8", f.get("adslotId"));
        assertEquals("vkey", f.get("appKey"));
        assertEquals("u1", f.get("userId"));
        // Video requests carry no sourceType, unlike the splash request.
        assertFalse(f.containsKey("sourceType"));
        // Requires a recorded hit on the exposure URL, so loading alone reports exposure.
        srv.request("/exp");

        // Opening reports click then show before returning.
        video.openActivity(activity);
        assertEquals("[request, success, click, show]", events.toString());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The URL already has a query, so userId is joined with &.
        assertEquals("http://127.0.0.1/v?a=1&userId=u1", intent.getStringExtra(FoxActivity.URL));
        assertEquals(6, intent.getIntExtra(FoxActivity.FROM, 0));
        srv.request("/clk");

        // Building and then destroying the started FoxActivity with its intent is what delivers
        // onFoxAdClose, the fifth event.
        Robolectric.buildActivity(FoxActivity.class, intent).setup().destroy();
        assertEquals("close", events.get(4));
        video.destory();
    }

    @Test
    public void emptyDataAndMissingSlot() {
        srv.on("/serve", "{\"data\":{}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A reply with an empty data object reports empty and starts no Activity.
        new FoxVideoView(activity, "", "k", "8", "s", listener).openNewVideoTask(activity, true);
        waitFor(() -> events.size() == 1);
        // An empty slot id reports request and then failed at once, with no wait and no server
        // reply.
        new FoxVideoView(activity, "", "k", "", "s", listener).loadAd();
        assertEquals("[empty, request, failed]", events.toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
