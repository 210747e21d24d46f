/*
 * Tests the template feed ad built from a response DataBean. Setting the data posts the exposure
 * report. A click calls the listener, reports once and opens the landing page in FoxActivity, and
 * closing that activity calls back with the slot id through a key stored in shared preferences.
 * specType picks the card view class, and for a download ad inside an Activity a click adds a
 * download popup to the content view instead of starting an activity. events records the listener
 * callbacks in the order they occur.
 */
package com.bravavik.android.view.feed;

import static com.bravavik.android.view.FoxServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.bravavik.android.base.util.FoxBaseDownloadDialog;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.view.FoxActivity;
import com.bravavik.android.view.FoxServer;
import com.bravavik.android.view.holder.FoxTempletInfoFeedHolder;
import com.bravavik.android.view.video.bean.FoxResponseBean;
import com.bravavik.android.view.video.utils.FoxGsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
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
public class FoxTempletInfoFeedAdTest {
    private FoxServer srv;
    private final List<String> events = new ArrayList<>();
    /**
     * Only clicks and closes are recorded; the load callbacks are left empty.
     */
    private final FoxTempletInfoFeedHolder.LoadInfoAdListener listener = new FoxTempletInfoFeedHolder.LoadInfoAdListener() {
        public void infoAdSuccess(List<IFoxTempletInfoFeedAd> ads) { }
        public void onError(String msg) { }
        public void onFailedToReceiveAd(int code, String msg) { }
        public void onAdClick() { events.add("click"); }
        public void onAdActivityClose(String data) { events.add("close " + data); }
    };

    @Before
    public void setUp() throws Exception {
        srv = new FoxServer();
    }

    @After
    public void tearDown() throws Exception {
        srv.close();
    }

    /**
     * setData triggers the exposure report, as the first test's wait on /exp right after this call
     * shows; the slot id 3 is what the click later stores for the close callback.
     */
    private FoxTempletInfoFeedAd ad(Context context, String fields) {
        FoxTempletInfoFeedAd ad = new FoxTempletInfoFeedAd(context);
        ad.setListener(listener);
        ad.setData(FoxGsonUtil.GsonToBean("{" + fields + "}", FoxResponseBean.DataBean.class));
        ad.setAdslotId(3);
        return ad;
    }

    @Test
    public void exposureOnDataOneClickReportAndCloseThroughTheObserverKey() {
        FoxTempletInfoFeedAd ad = ad(RuntimeEnvironment.getApplication(), "\"activityUrl\":\"//127.0.0.1/land\",\"specType\":1,"
                + "\"reportExposureUrl\":\"" + srv.url("/exp") + "\",\"reportClickUrl\":\"" + srv.url("/clk") + "\"");
        // The exposure goes to reportExposureUrl as a POST.
        assertEquals("POST", srv.request("/exp").getMethod());

        ad.getView().performClick();
        ad.getView().performClick();
        // Both clicks reach the listener, but only one click report has arrived when it is
        // checked.
        assertEquals("[click, click]", events.toString());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FoxActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/land", intent.getStringExtra(FoxActivity.URL));
        // The KEY extra names a shared-preferences entry that holds the slot id "3".
        assertEquals("3", FoxBaseSPUtils.getInstance().getString(intent.getStringExtra(FoxActivity.KEY), ""));
        assertEquals(1, srv.requests("/clk", 1).size());

        // Destroying the activity fires the close callback with "3" as the third event.
        Robolectric.buildActivity(FoxActivity.class, intent).setup().destroy();
        assertEquals("close 3", events.get(2));
    }

    @Test
    public void cardFollowsTheSpecType() {
        // Indexed by spec - 1: 1 gives the right-image card, 2 the bottom image, 3 the left image
        // and 4 the group image.
        Class<?>[] cards = {FoxTempletInfoFeedRightImageView.class, FoxTempletInfoFeedBottomImageView.class,
                FoxTempletInfoFeedLeftImageView.class, FoxTempletInfoFeedGroupImageView.class};
        for (int spec = 1; spec <= 4; spec++) {
            FoxTempletInfoFeedAd ad = ad(RuntimeEnvironment.getApplication(), "\"activityUrl\":\"http://h/p\",\"specType\":" + spec);
            assertEquals(cards[spec - 1], ad.getView().getClass());
            assertEquals(spec, ad.getSpecType());
        }
        // A specType outside 1 to 4, here 5, is stored as -1.
        assertEquals(-1, ad(RuntimeEnvironment.getApplication(), "\"specType\":5").getSpecType());
    }

    @Test
    public void apkAdInAnActivityOpensTheDownloadPopupAndTracksIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FoxTempletInfoFeedAd ad = ad(activity, "\"activityUrl\":\"http://127.0.0.1/a.apk\",\"specType\":3,\"downloadAd\":true");
        // Showing a download ad logs dpm "AppId.66.101.6" with operateType "0" before any click.
        JSONObject shown = new JSONObject(srv.request("/scmlog").getBody().readUtf8());
        assertEquals("AppId.66.101.6", shown.getString("dpm"));
        assertEquals("0", shown.getString("operateType"));

        ad.getView().performClick();
        ViewGroup root = activity.findViewById(android.R.id.content);
        // The popup is added as the last child of the activity's content view, and no activity is
        // started.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof FoxBaseDownloadDialog);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The click posts a second /scmlog report, which the test waits for.
        waitFor(() -> srv.requests("/scmlog", 2).size() == 2);
    }
}
