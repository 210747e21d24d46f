/*
 * Shows the WeChat-id dialog built from a package bean and checks both its UI steps and the
 * reports it posts to /scmlog. Loading the dialog posts location 701017 along with the order id,
 * URL and slot id. Tapping the container shows the copy toast at once, puts the id on the
 * clipboard after about one second of main-looper time and shows a second toast two seconds later.
 * Closing the dialog removes it, and three reports, 701017 to 701019, arrive in total.
 */
package com.bravavik.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bravavik.android.R;
import com.bravavik.android.view.video.bean.FoxPackageBaen;
import com.bravavik.android.view.video.utils.FoxGsonUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoxJFDialogTest {
    private FoxServer srv;

    @Before
    public void setUp() throws Exception {
        srv = new FoxServer();
    }

    @After
    public void tearDown() throws Exception {
        srv.close();
    }

    /**
     * Waits until at least count /scmlog requests have arrived and parses each body as JSON;
     * clone() leaves the recorded body unread, and because FoxServer keeps every request it has
     * seen, logs(3) also returns the first report.
     */
    private List<JSONObject> logs(int count) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (RecordedRequest r : srv.requests("/scmlog", count)) {
            out.add(new JSONObject(r.getBody().clone().readUtf8()));
        }
        return out;
    }

    @Test
    public void showsCopiesTheWechatIdOpensWechatAndLogsEachStep() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // The bean supplies the id to copy and an image map whose "popup" entry points at the
        // loopback host.
        args.putSerializable(FoxJFDialog.INFO_DATA, FoxGsonUtil.GsonToBean(
                "{\"wechatId\":\"wx1\",\"wechatImageMap\":{\"popup\":\"//127.0.0.1/p.png\"}}", FoxPackageBaen.class));
        args.putString(FoxJFDialog.JF_TUIAID, "T1");
        args.putString(FoxJFDialog.JF_URL, "https://land/u1");
        args.putString(FoxJFDialog.JF_SLOT_ID, "S1");
        FoxJFDialog dialog = FoxJFDialog.newInstance(args);
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "jf");
        // Idling runs the dialog's view creation and posts the load report.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject loaded = logs(1).get(0);
        assertEquals("701017", loaded.getString("location"));
        assertEquals("T1", loaded.getString("order_id"));
        assertEquals("https://land/u1", loaded.getString("url"));
        assertEquals("S1", loaded.getString("slot_id"));

        dialog.getView().findViewById(R.id.ll_jf_container).performClick();
        Context app = RuntimeEnvironment.getApplication();
        // The copy toast is already showing, but the clipboard is checked only after one second of
        // looper time, because the id is set there in a delayed step.
        assertEquals(app.getString(R.string.js_toast_copy), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Two more seconds of looper time bring the second toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.js_toast), ShadowToast.getTextOfLatestToast());

        dialog.getView().findViewById(R.id.btn_jf_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the close tap and an idle, the dialog is no longer attached to the activity.
        assertFalse(dialog.isAdded());
        List<String> locations = new ArrayList<>();
        for (JSONObject log : logs(3)) {
            locations.add(log.getString("location"));
        }
        // Reports travel on network threads and may arrive in any order, so the locations are
        // sorted before they are compared.
        locations.sort(null);
        assertEquals("[701017, 701018, 701019]", locations.toString());
        // A positive FoxJFView.toWechatTime shows that the WeChat step ran during the tap.
        assertTrue(FoxJFView.toWechatTime > 0);
    }
}
