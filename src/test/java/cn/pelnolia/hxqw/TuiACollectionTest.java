/*
 * Tests how TuiACollection loads, places and retries two wall views and one banner. Subclasses
 * count each loadAd call, and the static FoxWallView.failCode and FoxStreamerView.failCode decide
 * whether loads fail. The main looper is advanced by hand with idle, so retry delays are checked
 * to the millisecond. Every test but the first runs under CqApplication. The first runs plain
 * AFApplication to show that the game's show and hide names are registered there, yet nothing
 * loads.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravavik.android.view.FoxStreamerView;
import com.bravavik.android.view.FoxWallView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TuiACollectionTest.CqApplication.class)
public class TuiACollectionTest {
    /** The app as a CQ pack, whose walls and banner load. */
    public static class CqApplication extends AFApplication {
        /**
         * Returning true is what lets the loads in the other tests go through; under plain
         * AFApplication the first test sees zero loads.
         */
        @Override
        public boolean isCQPack() {
            return true;
        }
    }

    private final TuiACollection tuia = new TuiACollection();
    /**
     * Widths matter for placement: showGameWall puts the right edge at the given x, so this
     * 200-wide wall at 500 lands at 300, and the 100-wide TX wall lands at 400.
     */
    private final Wall game = new Wall(200, 50);
    private final Wall tx = new Wall(100, 50);
    private final Banner banner = new Banner(720, 100);

    /**
     * Counts loadAd calls before handing them to FoxWallView, whose result follows the static
     * failCode the tests set.
     */
    static class Wall extends FoxWallView {
        int loads;

        Wall(int width, int height) {
            super(RuntimeEnvironment.getApplication());
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }

        @Override
        public void loadAd(int slotId, String deviceId) {
            loads++;
            super.loadAd(slotId, deviceId);
        }
    }

    static class Banner extends FoxStreamerView {
        int loads;

        Banner(int width, int height) {
            super(RuntimeEnvironment.getApplication());
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }

        @Override
        public void loadAd(int slotId, String deviceId) {
            loads++;
            super.loadAd(slotId, deviceId);
        }
    }

    /**
     * Both failCode fields are static and outlive the test, so they go back to 0, and every view's
     * loads then succeed again.
     */
    @After
    public void loadsSucceedAgain() {
        FoxWallView.failCode = 0;
        FoxStreamerView.failCode = 0;
    }

    /**
     * Advances the main looper's clock by ms and runs everything due by then; idle(0) runs only
     * the work already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    @Config(application = AFApplication.class)
    public void thisFlavorRegistersTheSixNamesAndLoadsNothing() {
        Device device = new Device();
        device.launch();
        device.run("tap spui_tonyi_btn");
        device.run("allow");
        // In this flavor each show command produces no output.
        for (String show : new String[] {"gameForShow|500;120", "txForShow|500;120", "txTuiaBannerADShow|720;1280"}) {
            assertEquals(show, List.of(), device.run(show));
        }
        for (String hide : new String[] {"gameForHide", "txForHide", "txTuiaBannerADHide"}) {
            // registered; before any load there is no view to hide, as TuiACollection says
            assertTrue(hide, MainActivity.nativeAndroid.sendFromGame(hide, ""));
            try {
                // Running the looper executes the posted hide, and its NullPointerException is
                // swallowed so that all three names still get checked.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (NullPointerException expected) {
            }
        }
        tuia.loadWallView(5, game, "dev");
        tuia.loadTXWallBannerView(7, banner, "dev");
        // 20 s is longer than the 10 s retry gap, so even a delayed or retried load would have
        // been counted.
        idle(20000);
        assertEquals(0, game.loads + banner.loads);
    }

    @Test
    public void loadedWallsStayHiddenUntilShownWithTheirRightEdgeAtX() {
        // Showing before any load does not throw and leaves the wall at x 0.
        tuia.showGameWall("500;120");
        assertEquals(0, game.getX(), 0);
        tuia.loadWallView(5, game, "dev");
        tuia.loadTXWallView(6, tx, "dev");
        // idle(0) runs the loads just posted; a loaded wall stays GONE until it is shown.
        idle(0);
        assertEquals(View.GONE, game.getVisibility());
        assertEquals(View.GONE, tx.getVisibility());

        tuia.showGameWall("500;120");
        assertEquals(View.VISIBLE, game.getVisibility());
        // x = 500 − 200 = 300 puts the right edge at 500; y is taken as given.
        assertEquals(300, game.getX(), 0);
        assertEquals(120, game.getY(), 0);
        // The third field, 9, does not change placement: x = 500 − 100 = 400.
        tuia.showTXWall("500;120;9");
        assertEquals(400, tx.getX(), 0);
        assertEquals(120, tx.getY(), 0);
        // An empty argument leaves the wall where the last show put it.
        tuia.showGameWall("");
        assertEquals(300, game.getX(), 0);
    }

    @Test
    public void theBannerIsPlacedByItsBottomRightCorner() {
        tuia.loadTXWallBannerView(7, banner, "dev");
        idle(0);
        assertEquals(View.GONE, banner.getVisibility());
        // The point is the bottom-right corner: x = 720 − 720 = 0 and y = 1280 − 100 = 1180.
        tuia.showTXWallBanner("720;1280");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0, banner.getX(), 0);
        assertEquals(1180, banner.getY(), 0);
    }

    @Test
    public void failuresOfAllViewsShareOneCounter_ThreeRetriesAfter1sThenEvery10s() {
        FoxWallView.failCode = 1;
        tuia.loadWallView(5, game, "dev");
        // The first load runs and fails, which is failure 1.
        idle(0);
        for (int failure = 1; failure <= 3; failure++) {
            idle(999);
            assertEquals(failure, game.loads);
            idle(1);
            assertEquals(failure + 1, game.loads);
        }
        // Failure 4 is retried only after 10000 ms, so the load count holds at 4 for 9999 ms.
        idle(9999);
        assertEquals(4, game.loads);
        idle(1);
        assertEquals(5, game.loads);

        // the TX wall's first failure already counts as the sixth
        tuia.loadTXWallView(6, tx, "");
        // A full second passes without a TX retry, because failure 6 waits the 10 s gap.
        idle(1000);
        assertEquals(1, tx.loads);

        // a success resets the counter for every view
        FoxWallView.failCode = 0;
        // Ten seconds let the pending wall retries run and succeed, which clears the shared count.
        idle(10000);
        FoxStreamerView.failCode = 1;
        tuia.loadTXWallBannerView(7, banner, "dev");
        idle(1000);
        // The banner's failure is counted as the first again, so it is retried after 1 s and the
        // count reaches 2.
        assertEquals(2, banner.loads);
    }

    @Test
    public void banner40007NeitherRetriesNorCounts() {
        FoxStreamerView.failCode = 40007;
        for (int i = 0; i < 4; i++) {
            tuia.loadTXWallBannerView(7, banner, "dev");
        }
        idle(30000);
        assertEquals(4, banner.loads);
        FoxWallView.failCode = 1;
        tuia.loadWallView(5, game, "dev");
        idle(1000);
        assertEquals(2, game.loads);
    }

    @Test
    public void onlyPositiveWallIdsAndNonZeroBannerIdsLoad() {
        tuia.loadWallView(0, game, "dev");
        tuia.loadTXWallView(-1, tx, "dev");
        tuia.loadTXWallBannerView(0, banner, "dev");
        assertEquals(0, game.loads + tx.loads + banner.loads);
        tuia.loadTXWallBannerView(-1, banner, "dev");
        assertEquals(1, banner.loads);
    }
}
