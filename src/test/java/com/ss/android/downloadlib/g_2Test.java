/*
 * Checks that g_2.a(app) returns the same object on a second call and leaves app as
 * j.getContext(), and that f() answers with the package name. It also checks that two download
 * calls show up in the DownloadLib log tag.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.downloadlib.addownload.j;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class g_2Test {

    @Test
    public void setsUpOnceAndHandsEachCallOn() {
        Application app = RuntimeEnvironment.getApplication();
        g_2 downloader = g_2.a(app);
        assertSame(downloader, g_2.a(app));
        assertSame(app, j.getContext());
        assertEquals(app.getPackageName(), downloader.f());
        // An empty string gives null.
        assertNull(downloader.a(""));

        downloader.a("https://dl.test/app.apk", 2);
        downloader.a("https://dl.test/app.apk", 7L, 1, null, null);
        List<String> logs = ShadowLog.getLogsForTag("DownloadLib").stream()
                .map(l -> l.msg).collect(Collectors.toList());
        // Two calls log exactly one registerDownloadCacheSyncListener line, so that step runs
        // once, not per call.
        assertEquals(1, logs.stream().filter(m -> m.startsWith("registerDownloadCacheSyncListener")).count());
        assertTrue(logs.contains("appdownloader init misc_config"));
        // Each call logs its URL and number arguments; the second line shows the long 7 and the
        // int 1, with the null arguments absent.
        assertTrue(logs.contains("f_2.a https://dl.test/app.apk 2"));
        assertTrue(logs.contains("f_2.a https://dl.test/app.apk 7 1"));
    }
}
