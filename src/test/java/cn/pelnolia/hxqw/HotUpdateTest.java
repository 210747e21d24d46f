/*
 * Tests the resource hot-update flow under Robolectric. A MockWebServer serves versions.json and
 * zip packs from a temp folder, and the game's JS_startUpdate call goes through Device. Each test
 * writes its files with versions() and pack(), launches, then calls update() or run(). It then
 * checks the replies the game got, the unpacked files, the shared preferences and the paths the
 * server saw. setUp marks the first login as done, so launch goes straight to the engine, and
 * makes AsyncTask run inline, so replies arrive within the same run call.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockWebServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound to loopback on a free port in setUp and shut down after each test; server.url()
     * supplies the real port.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Temp folder whose files UpdateServer serves; packs live under its res/ subfolder.
     */
    private File served;
    /**
     * Folder the packs are unpacked into; the restart check expects it as the engine's preload
     * path.
     */
    private File game;
    private Device device;
    /**
     * How many recorded requests requested() has already taken, so each call returns only the
     * newer paths.
     */
    private int taken;

    @Before
    public void setUp() throws Exception {
        served = Files.createTempDirectory("served").toFile();
        new File(served, "res").mkdirs();
        server.setDispatcher(new UpdateServer(served));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // the update task runs where it is started, so its replies come with the game's call
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        game = new File(app.getFilesDir(), "games/http/tool.egret-labs.org/Weiduan/game");
        // A stored FirstLoginId of "1" makes launch skip the consent screen, as StartTest shows.
        app.getSharedPreferences("FirstLogin_ADID", 0).edit().putString("FirstLoginId", "1").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void launch() {
        device = new Device();
        device.launch();
    }

    /**
     * force and prompt are inserted as raw JSON values, and packs is a comma-joined list of
     * "version":"file" pairs, empty for none. For example, versions("0", "0", "\"2\":\"a.zip\"")
     * gives ..."force":0,"prompt":0},"resversion":{"2":"a.zip"}}.
     */
    private void versions(String force, String prompt, String packs) throws Exception {
        Files.write(new File(served, "versions.json").toPath(), ("{\"google\":{\"downloadUrl\":\"http://127.0.0.1/app.apk\",\"force\":"
                + force + ",\"prompt\":" + prompt + "},\"resversion\":{" + packs + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** A pack on the server: entry name, content, entry name, content... */
    private void pack(String name, String... entries) throws Exception {
        // Entries must come in name/content pairs; each name becomes one zip entry holding its
        // UTF-8 content.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "res/" + name)))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The game's calls and what came back to it; a run of progress replies counts once, with its last value. */
    private List<String> run(String line) {
        List<String> replies = new ArrayList<>();
        for (String out : device.run(line)) {
            if (!out.startsWith("game <- ") && !out.startsWith("intent out: ")) {
                continue;
            }
            // The "game <- " prefix is stripped; intent lines keep "intent out: " so they can be
            // told apart.
            String reply = out.replace("game <- ", "");
            // Drops the first "|n-n-" progress counters, so "JAVA_Update_Unzip|3-4-1-2" and
            // "JAVA_Update_Unzip|4-4-1-2" both become "JAVA_Update_Unzip|1-2".
            String pack = reply.replaceFirst("\\|\\d+-\\d+-", "|");
            int last = replies.size() - 1;
            // Replaces the last reply only if this reply had counters and both reduce to the same
            // text. Unzip steps of pack 1-2 therefore collapse to their last value, while 2-2
            // starts a new entry.
            if (last >= 0 && !pack.equals(reply) && pack.equals(replies.get(last).replaceFirst("\\|\\d+-\\d+-", "|"))) {
                replies.set(last, reply);
            } else {
                replies.add(reply);
            }
        }
        return replies;
    }

    private List<String> update() {
        // Sends the versions URL and the pack base URL; pack names from versions.json are
        // requested under /res/.
        return run("JS_startUpdate|" + server.url("/versions.json") + "|" + server.url("/res/"));
    }

    /** The paths asked for since the last look. */
    private List<String> requested() throws Exception {
        List<String> paths = new ArrayList<>();
        // takeRequest blocks when the queue is empty, so the loop stops at getRequestCount and
        // never waits.
        for (; taken < server.getRequestCount(); taken++) {
            paths.add(server.takeRequest().getPath());
        }
        return paths;
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void updateUnpacksNewPacksIntoTheGameFolderAndRestarts() throws Exception {
        // Force and prompt values of 1 do not exceed the app version, so only packs are updated.
        versions("1", "1", "\"2\":\"a.zip\",\"3\":\"b.zip\"");
        pack("a.zip", "index.js", "v2", "resource/x.json", "{}");
        pack("b.zip", "index.js", "v3");
        launch();

        // Progress replies end in pack position and pack count. For downloads, the first two
        // numbers equal the pack's file size once complete.
        assertEquals(Arrays.asList("JAVA_Update_Check|", "JAVA_Update_DonwLoadFile|"
                + new File(served, "res/a.zip").length() + "-" + new File(served, "res/a.zip").length() + "-1-2",
                "JAVA_Update_DonwLoadFile|" + new File(served, "res/b.zip").length() + "-" + new File(served, "res/b.zip").length() + "-2-2",
                "JAVA_Update_Unzip|4-4-1-2", "JAVA_Update_Unzip|2-2-2-2", "JAVA_Update_Over|"), update());
        // b.zip is unpacked after a.zip, so its index.js overwrites the older one, while a.zip's
        // other file stays.
        assertEquals("v3", read(new File(game, "index.js")));
        assertEquals("{}", read(new File(game, "resource/x.json")));
        // The stored resource version becomes the highest pack version applied.
        assertEquals("3", app.getSharedPreferences("resVersion", 0).getString("RESVERSION_KEY", ""));
        // Downloaded zips are removed once they are unpacked.
        assertEquals(0, new File(app.getFilesDir(), "downloads").list().length);

        EgretNativeAndroid before = MainActivity.nativeAndroid;
        // The restart builds a new engine instance that loads from the game folder, with a
        // trailing slash.
        run("JS_restart|");
        assertNotSame(before, MainActivity.nativeAndroid);
        assertEquals(game.getPath() + "/", MainActivity.nativeAndroid.config.preloadPath);
    }

    @Test
    public void forcePromptOrNoAppUpdate() throws Exception {
        pack("a.zip", "index.js", "v2");
        launch();
        // versions.json is written after launch; it is read again on each update.
        versions("101", "102", "\"2\":\"a.zip\"");
        assertEquals(Arrays.asList("JAVA_Update_Check|", "JAVA_ForceUpdate_app|102"), update());
        // A force update stops before any pack is fetched.
        assertEquals(Arrays.asList("/versions.json"), requested());
        // After the force reply, opening the web view sends one intent carrying downloadUrl.
        List<String> opened = run("JS_openWebView|");
        assertTrue(opened.toString(), opened.size() == 1 && opened.get(0).contains("//127.0.0.1/app.apk"));

        versions("100", "101", "");
        // A prompt above the app version, with force not above it, is offered, and the update then
        // carries on; with no packs it ends in NotUpdate.
        assertEquals(Arrays.asList("JAVA_Update_Check|", "JAVA_PromptUpdate_app|101", "JAVA_Update_NotUpdate|"), update());
        versions("100", "100", "");
        assertEquals(Arrays.asList("JAVA_Update_Check|", "JAVA_Update_NotUpdate|"), update());
    }

    @Test
    public void onlyPacksNewerThanTheBundledAndStoredVersionsAreFetched() throws Exception {
        pack("p1.zip", "a", "1");
        pack("p2.zip", "a", "2");
        pack("p3.zip", "a", "3");
        launch();
        versions("0", "0", "\"1\":\"p1.zip\",\"2\":\"p2.zip\"");
        update();
        // p1.zip is never fetched, so version 1 already counts as present on first launch.
        assertEquals(Arrays.asList("/versions.json", "/res/p2.zip"), requested());
        versions("0", "0", "\"1\":\"p1.zip\",\"2\":\"p2.zip\",\"3\":\"p3.zip\"");
        update();
        // The stored version is now 2, so only p3.zip is new.
        assertEquals(Arrays.asList("/versions.json", "/res/p3.zip"), requested());
    }

    @Test
    public void packsCannotWriteOutsideTheirFolders() throws Exception {
        // The second entry's name climbs two folders up out of the game folder.
        pack("evil.zip", "ok.txt", "y", "../../escape.txt", "x");
        launch();
        versions("0", "0", "\"2\":\"evil.zip\"");
        // The fourth reply comes after the check, download and unzip progress replies; the pack is
        // rejected and its version is not stored.
        assertEquals("JAVA_unzip_fail|", update().get(3));
        assertFalse(new File(game, "../../escape.txt").exists());
        assertEquals("", app.getSharedPreferences("resVersion", 0).getString("RESVERSION_KEY", ""));

        Files.copy(new File(served, "res/evil.zip").toPath(), new File(served, "evil.zip").toPath());
        // A pack name with "../" would resolve outside res/; the download is refused, and the fail
        // reply carries the version.
        versions("0", "0", "\"3\":\"../evil.zip\"");
        assertEquals(Arrays.asList("JAVA_Update_Check|", "JAVA_download_fail|3"), update());
        assertFalse(new File(app.getFilesDir(), "evil.zip").exists());
    }

    @Test
    public void failuresAreReportedAndReUpdateRetries() throws Exception {
        launch();
        // No versions.json exists yet, so the check fails and the game is asked to retry.
        assertEquals(Arrays.asList("JAVA_Update_Check|", "JAVA_reUpdate|"), update());

        versions("0", "0", "\"2\":\"missing.zip\"");
        assertEquals(Arrays.asList("JAVA_Update_Check|", "JAVA_download_fail|2"), update());

        versions("0", "0", "\"2\":\"bad.zip\"");
        Files.write(new File(served, "res/bad.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        // "not a zip" is 9 bytes, hence 9-9; the single pack is 1-1.
        assertEquals(Arrays.asList("JAVA_Update_Check|", "JAVA_Update_DonwLoadFile|9-9-1-1", "JAVA_unzip_fail|"), update());
        assertEquals("", app.getSharedPreferences("resVersion", 0).getString("RESVERSION_KEY", ""));

        // "a" is a file, so "a/b" cannot be written: the pack fails and its version is not taken
        pack("bad.zip", "a", "1", "a/b", "2");
        // JS_reUpdate repeats the last update with the same URLs and fetches the rewritten
        // bad.zip.
        assertEquals("JAVA_unzip_fail|", run("JS_reUpdate|").get(3));
        assertEquals("", app.getSharedPreferences("resVersion", 0).getString("RESVERSION_KEY", ""));

        pack("bad.zip", "index.js", "v2");
        // The same pack name now holds a valid zip, so the retry completes.
        assertEquals("JAVA_Update_Over|", run("JS_reUpdate|").get(3));
        assertEquals("v2", read(new File(game, "index.js")));
    }

    @Test
    public void appUpgradeClearsTheGameFolderAndItsResourceVersion() throws Exception {
        assertTrue(game.mkdirs());
        Files.write(new File(game, "index.js").toPath(), "v5".getBytes(StandardCharsets.UTF_8));
        // A stored app version of 99 is below the running 100, so launch treats it as an upgrade.
        app.getSharedPreferences("appVersion", 0).edit().putString("APPVERSION_KEY", "99").commit();
        app.getSharedPreferences("resVersion", 0).edit().putString("RESVERSION_KEY", "5").commit();
        pack("p2.zip", "index.js", "v2");
        versions("0", "0", "\"2\":\"p2.zip\"");
        launch();

        // The upgrade deletes the game folder and records the new app version.
        assertFalse(game.exists());
        assertEquals("100", app.getSharedPreferences("appVersion", 0).getString("APPVERSION_KEY", ""));
        update();
        // p2 is applied although the old stored resource version was 5, showing the upgrade also
        // cleared it.
        assertEquals("v2", read(new File(game, "index.js")));
    }
}
