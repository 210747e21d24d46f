/*
 * Drives the download dialog end to end against FoxServer. Each time the dialog is shown it
 * downloads an APK over HTTP, saves it under the "tm" external files folder and starts the package
 * installer through the SDK's FileProvider authority. Once the package is installed, showing the
 * dialog again launches the app and changes the button text. setUp resets the download state with
 * prepareDownloads and serves 4096 zero bytes at /app.apk, while a 404 path covers the retry
 * state.
 */
package com.bravavik.android.view;

import static com.bravavik.android.view.FoxServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseEncryptUtils;
import com.bravavik.android.view.video.bean.NewDownloadBean;
import com.bravavik.android.view.video.utils.FoxGsonUtil;

import java.io.File;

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
public class FoxDownloadDialogTest {
    /**
     * A new server for each test, shut down in tearDown.
     */
    private FoxServer srv;

    @Before
    public void setUp() throws Exception {
        srv = new FoxServer();
        FoxServer.prepareDownloads();
        // The byte[] overload answers HEAD with only Content-Length, 4096 here, and answers GET
        // with the bytes.
        srv.on("/app.apk", new byte[4096]);
    }

    @After
    public void tearDown() throws Exception {
        srv.close();
    }

    /** Installs a package with a launcher activity, as the installed game would be. */
    static void installPackage(String name) {
        // The PackageInfo makes the package visible as installed, and the launcher ResolveInfo
        // lets a MAIN/LAUNCHER intent for it resolve to name + ".Main"; PopLayerDownloadManageTest
        // reuses this helper.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        ActivityInfo main = new ActivityInfo();
        main.packageName = name;
        main.name = name + ".Main";
        info.activities = new ActivityInfo[] {main};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(name);
        // A double-brace anonymous subclass of ResolveInfo, which sets its activityInfo field to
        // the Main activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher,
                new android.content.pm.ResolveInfo() {{ activityInfo = main; }});
    }

    /**
     * Puts the parsed bean under KEY_DATA, shows the dialog, and idles the main looper so that its
     * view exists before the test reads it.
     */
    private static FoxDownloadDialog show(FragmentActivity activity, String json) {
        Bundle args = new Bundle();
        args.putSerializable(FoxDownloadDialog.KEY_DATA, FoxGsonUtil.GsonToBean(json, NewDownloadBean.class));
        FoxDownloadDialog dialog = FoxDownloadDialog.newInstance(args);
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "dl");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void downloadsInstallsThenOpensTheApp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        String bean = null;
        // each download is started once and heard to its end; a second start raced the first (not every time)
        for (int i = 0; i < 5; i++) {
            String url = srv.url("/app.apk?n=" + i);
            bean = "{\"url\":\"" + url + "\",\"slotId\":\"s1\",\"tmId\":\"t1\",\"packageName\":\"com.example.game\"}";
            show(activity, bean);
            Intent[] install = new Intent[1];
            // waitFor pumps the main looper while the download runs on other threads, until the
            // installer intent appears as the next started activity.
            waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("cn.pelnolia.hxqw.foxbasefileprovider", install[0].getData().getAuthority());
            // The expected file name is derived the same way the download names it, so a file size
            // of 4096 proves that the whole body was written to that file.
            File apk = new File(app.getExternalFilesDir("tm"), FoxBaseEncryptUtils.encryptMD5ToString(url) + "tm.apk");
            assertEquals(4096, apk.length());
        }
        // request returns the first /scmlog report, and its body must carry the dpm value
        // "AppId.66.101.0".
        assertTrue(srv.request("/scmlog").getBody().clone().readUtf8().contains("AppId.66.101.0"));

        installPackage("com.example.game");
        // With the package now resolvable, showing the last bean again starts the app at once,
        // without waiting, and the button switches to its open text.
        FoxDownloadDialog again = show(activity, bean);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.game", open.getComponent().getPackageName());
        assertEquals("打开领取奖励", ((TextView) again.getView().findViewById(R.id.tvAppDownloadBar)).getText().toString());
    }

    @Test
    public void aFailedDownloadOffersARetry() {
        // The 404 is registered before the dialog is shown, so the first download request fails.
        srv.on("/gone.apk", new MockResponse().setResponseCode(404));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FoxDownloadDialog dialog = show(activity, "{\"url\":\"" + srv.url("/gone.apk") + "\",\"slotId\":\"s1\"}");
        TextView button = dialog.getView().findViewById(R.id.tvAppDownloadBar);
        // The failure arrives from the download thread, so the test waits until the button shows
        // the retry text.
        waitFor(() -> button.getText().toString().equals("下载失败请点击重试"));
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
