/*
 * Drives the pop-layer download manager against FoxServer, using a WebView that records every
 * script it is asked to load. The app info is fetched from gginfo with the order id, an APK
 * download reports its progress into the page through TAHandler callbacks, and the installer is
 * started. After the package is installed, a second download call reports state 3 and opens the
 * app. tearDown destroys the manager before closing the server.
 */
package com.bravavik.android.view;

import static com.bravavik.android.view.FoxServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;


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
public class PopLayerDownloadManageTest {
    private FoxServer srv;

    @Before
    public void setUp() throws Exception {
        srv = new FoxServer();
        FoxServer.prepareDownloads();
        srv.on("/pop.apk", new byte[2048]);
        // The gginfo answer names the package that the manager later checks for and opens.
        srv.on("/gginfo", "{\"packageName\":\"com.example.pop\"}");
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the manager first keeps the instance from getInstance, with this test's page
        // and activity, from reaching a later test.
        PopLayerDownloadManage.destroy();
        srv.close();
    }

    @Test
    public void downloadsReportsIntoThePageInstallsThenOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> js = new ArrayList<>();
        // Every script the manager loads: callbacks reach the main looper together when the download is quick.
        WebView page = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                js.add(url);
                super.loadUrl(url);
            }
        };
        PopLayerDownloadManage manage = PopLayerDownloadManage.getInstance(activity, page, "s1");
        manage.getAppInfo("o1");
        // The path shows that the order id is appended to the gginfo URL set by FoxServer.
        assertEquals("/gginfo?orderId=o1", srv.request("/gginfo").getPath());

        manage.dealCommonDownload(srv.url("/pop.apk"));
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The first script is progress 0; once the installer intent has appeared, the last script
        // loaded is downloadCompleted with state 2.
        assertEquals("javascript:TAHandler.downloadProgress('0');", js.get(0));
        assertEquals("javascript:TAHandler.downloadCompleted('2');", shadowOf(page).getLastLoadedUrl());
        assertEquals("cn.pelnolia.hxqw.foxbasefileprovider", install[0].getData().getAuthority());

        FoxDownloadDialogTest.installPackage("com.example.pop");
        // With the package installed, the same call ends with state 3 and starts com.example.pop
        // instead of installing it.
        manage.dealCommonDownload(srv.url("/pop.apk"));
        waitFor(() -> "javascript:TAHandler.downloadCompleted('3');".equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getPackageName().equals("com.example.pop"));
    }
}
