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
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseEncryptUtils;
import com.bravavik.android.view.video.bean.NewDownloadBean;
import com.bravavik.android.view.video.utils.FoxGsonUtil;

import java.io.File;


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
    private FoxServer srv;

    @Before
    public void setUp() throws Exception {
        srv = new FoxServer();
        FoxServer.prepareDownloads();
        srv.on("/app.apk", new byte[4096]);
    }

    @After
    public void tearDown() throws Exception {
        srv.close();
    }

    /** Installs a package with a launcher activity, as the installed game would be. */
    static void installPackage(String name) {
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
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher,
                new android.content.pm.ResolveInfo() {{ activityInfo = main; }});
    }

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
        String url = srv.url("/app.apk");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String bean = "{\"url\":\"" + url + "\",\"slotId\":\"s1\",\"tmId\":\"t1\",\"packageName\":\"com.example.game\"}";
        show(activity, bean);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("cn.pelnolia.hxqw.foxbasefileprovider", install[0].getData().getAuthority());
        File apk = new File(app.getExternalFilesDir("tm"), FoxBaseEncryptUtils.encryptMD5ToString(url) + "tm.apk");
        assertEquals(4096, apk.length());
        assertTrue(srv.request("/scmlog").getBody().clone().readUtf8().contains("AppId.66.101.0"));

        installPackage("com.example.game");
        FoxDownloadDialog again = show(activity, bean);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.game", open.getComponent().getPackageName());
        assertEquals("打开领取奖励", ((TextView) again.getView().findViewById(R.id.tvAppDownloadBar)).getText().toString());
    }
}
