/*
 * Drives the ad interfaces through Device after consent. It checks what the game receives, and it
 * collects every other output line into sdk so tests can search the ad SDK logs. Static ATSDK
 * flags make loads or shows fail and set the network firm id; they outlive a test, so they are
 * reset after each one. "wait" commands move the main looper's clock, which the timing rules in
 * the tests depend on: the 1 s tap limit, the 2 s and 3 s retries, the reload 600 ms after a close
 * and the 20 s hide window.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game's ad interfaces as MainActivity registers them, driven through the Egret stand-in.
 * TopOnCollection and MainActivity are instrumented so that their System.currentTimeMillis follows the main
 * looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"cn.pelnolia.hxqw.TopOnCollection", "cn.pelnolia.hxqw.MainActivity"})
public class TopOnCollectionTest {
    /** express | main banner;banner | interstitial | reward | splash | full screen. */
    private static final String ALL_IDS = "sendADIDToNative|13|11;12|14|10|16|15";
    private Device device;
    // Grows across game() calls within a test; cleared only by the test itself.
    private final List<String> sdk = new ArrayList<>();

    @Before
    public void agreeAndStartTheGame() {
        device = new Device();
        device.launch();
        device.run("tap spui_tonyi_btn");
        device.run("allow");
    }

    @After
    public void resetAdService() {
        // Static flags would otherwise leak into the next test; with firm 15 the replies report
        // "csj".
        ATSDK.failLoad = false;
        ATSDK.failShow = false;
        ATSDK.networkFirmId = 15;
    }

    /** What the game received while the lines ran; the rest of what the app did goes to {@link #sdk}. */
    private List<String> game(String... lines) {
        List<String> seen = new ArrayList<>();
        for (String line : lines) {
            for (String out : device.run(line)) {
                if (out.startsWith("game <- ")) {
                    // 8 is the length of "game <- ".
                    seen.add(out.substring(8));
                } else {
                    sdk.add(out);
                }
            }
        }
        return seen;
    }

    private boolean sdkGot(String report) {
        for (String line : sdk) {
            // Substring match on any collected line.
            if (line.contains(report)) {
                return true;
            }
        }
        return false;
    }

    private void firstLoad() {
        // The reward load after the ids starts the chain of first loads; the assertion checks that
        // the chain finished.
        game(ALL_IDS, "loadRewardVideo|u1;10");
        assertFalse(MainActivity.getInstance().getIsFirstLoad());
    }

    private FrameLayout container(int id) {
        return MainActivity.getInstance().findViewById(id);
    }

    @Test
    public void firstLoadChainsEveryAdInTurnThenEnds() {
        // Reward loads first, then express and interstitial are requested together, then banner,
        // then full screen.
        assertEquals(Arrays.asList("RewardVideoAdRequest|", "RewardVideoAdLoaded|", "RewardVideoAdLoadedSuccess|1.5",
                "ExpressAdRequest|", "InterAdRequest|", "ExpressAdLoaded|", "ExpressAdLoadedSuccess|",
                "InterAdLoaded|", "InterAdLoadedSuccess|", "BannerAdRequest|",
                "FullScreenAdRequest|", "FullScreenAdLoaded|", "FullScreenAdLoadedSuccess|1.5"),
                game(ALL_IDS, "loadRewardVideo|u1;10"));
        assertFalse(MainActivity.getInstance().getIsFirstLoad());
        // Scene 10 comes from the second field of "u1;10".
        assertTrue(sdkGot("SNADS: rewardVideo scene 10 -> 10"));
        FrameLayout banners = container(R.id.banner_container);
        // Main banner and banner each get a view, both hidden until shown.
        assertEquals(2, banners.getChildCount());
        assertEquals(View.GONE, banners.getChildAt(0).getVisibility());
        assertEquals(View.GONE, banners.getChildAt(1).getVisibility());
    }

    @Test
    public void firstLoadSkipsStepsWithoutIdsAndStillEnds() {
        // Loads sent before any ids produce only a Loaded reply, with no request.
        assertEquals(Arrays.asList("FullScreenAdLoaded|", "ExpressAdLoaded|", "InterAdLoaded|", "BannerAdLoaded|"),
                game("fullScreenAdLoad|15", "expressAdLoad|", "createInterstitialAd|", "createBannerAd|"));
        // The chain skips steps with no id; the interstitial step reports a dismiss instead.
        assertEquals(Arrays.asList("RewardVideoAdRequest|", "RewardVideoAdLoaded|", "RewardVideoAdLoadedSuccess|1.5",
                "InterAdDismiss|", "FullScreenAdRequest|", "FullScreenAdLoaded|", "FullScreenAdLoadedSuccess|1.5"),
                game("loadRewardVideo|u1;10"));
        assertFalse(MainActivity.getInstance().getIsFirstLoad());
    }

    @Test
    public void rewardVideoRewardsTheUserAndReloads() {
        firstLoad();
        assertEquals(Arrays.asList("videoComplete|csj;0;10;;1.5;0"), game("wait 1000", "showVideo|"));
        assertTrue(sdkGot("SNADS: showAd AdPlatform(15) 10 1.5"));
        // reloaded 600 ms after the close: 1.6 s after the previous success
        assertEquals(Arrays.asList("RewardVideoAdLoaded|", "RewardVideoAdLoadedSuccess|1.5", "RewardLoadedTime|1"),
                game("wait 600"));
        // The reward carries the user id u1 given to loadRewardVideo.
        assertTrue(sdkGot("ATSDK: reward 10 localExtra {user_custom_data=, user_id=u1}"));
        sdk.clear();
        game("isServerAd_add|1", "wait 1000", "showVideo|", "wait 600");
        // After isServerAd_add|1, shows no longer pass localExtra.
        assertFalse(sdkGot("localExtra"));
    }

    @Test
    public void showTapsWithinOneSecondOfTheLastAreRejected() {
        firstLoad();
        List<String> rejected = Arrays.asList("videoClose|", "adTouchOften|");
        assertEquals(Arrays.asList("videoComplete|csj;0;10;;1.5;0"), game("wait 1000", "showVideo|"));
        // taps at 0, 800 and 1500 ms: each is measured from the tap before it
        game("wait 800");
        // 800 ms after the accepted tap is under 1 s.
        assertEquals(rejected, game("showVideo|"));
        // At 1500 ms, only 700 ms have passed since the rejected tap at 800.
        assertEquals(rejected, game("wait 700", "showVideo|"));
        // A full-screen tap in the same instant also yields nothing, even though it is a different
        // ad.
        assertEquals(Arrays.asList(), game("fullScreenAdShow|"));
        // Exactly 1000 ms after the last tap is allowed.
        assertEquals(Arrays.asList("videoComplete|csj;0;10;;1.5;0"), game("wait 1000", "showVideo|"));
    }

    @Test
    public void interstitialShowsAndReloadsAfterItsClose() {
        firstLoad();
        assertEquals(Arrays.asList("InterAdRequest|", "InterAdLoaded|", "InterAdLoadedSuccess|"),
                game("createInterstitialAd|14"));
        // Closing the interstitial reloads it at once.
        assertEquals(Arrays.asList("InterAdComplete|csj;14;1.5", "InterAdDismiss|", "InterAdLoaded|", "InterAdLoadedSuccess|"),
                game("interAdStart|"));
        assertTrue(sdkGot("SNADS: onTopOnAdShow INTERSTITIAL ATAdInfo{14,15,1.5}"));
    }

    @Test
    public void fullScreenShowsAndReloadsAfterItsClose() {
        firstLoad();
        assertEquals(Arrays.asList("FullScreenShow|", "FullScreenClose|csj;15;;1.5", "FullScreenAdLoaded|", "FullScreenAdLoadedSuccess|1.5"),
                game("wait 1000", "fullScreenAdShow|"));
    }

    @Test
    public void fullScreenVideoErrorRetriesSoTheNextShowPlays() {
        firstLoad();
        ATSDK.failShow = true;
        // The failed show reports no Show or Close; it only reloads, so an ad is ready for the
        // next tap.
        assertEquals(Arrays.asList("FullScreenAdLoaded|", "FullScreenAdLoadedSuccess|1.5"), game("wait 1000", "fullScreenAdShow|"));
        ATSDK.failShow = false;
        assertEquals("FullScreenShow|", game("wait 1000", "fullScreenAdShow|").get(0));
    }

    @Test
    public void bannersShowInTheBannerContainerAndReportTaps() {
        firstLoad();
        FrameLayout banners = container(R.id.banner_container);
        // "1" shows the main banner, child 0, which replies only with a dot.
        assertEquals(Arrays.asList("mainBannerShowDot|"), game("bannerAd|1"));
        assertEquals(View.VISIBLE, banners.getChildAt(0).getVisibility());
        // "a;top" shows the other banner, child 1, and echoes the position.
        assertEquals(Arrays.asList("bannerAdShow|csj;12;1.5;top"), game("bannerAd|a;top"));
        assertTrue(sdkGot("SNADS: showAd AdPlatform(15) 12 1.5"));
        View banner = banners.getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // Waiting 0 ms runs the click callback posted to the main looper.
        assertEquals(Arrays.asList("bannerAdClick|"), game("wait 0"));
        assertTrue(sdkGot("SNADS: clickAd AdPlatform(15) 12"));
        // Two ids load both banners.
        assertEquals(Arrays.asList("BannerAdRequest|", "BannerAdLoaded|", "BannerAdLoaded|", "BannerAdLoadedSuccess|"),
                game("createBannerAd|21;12"));
    }

    @Test
    public void expressAdRendersIntoTheExpressContainer() {
        firstLoad();
        assertEquals(Arrays.asList("expressAdShow|csj;13;1.5;t"), game("expressAdShow|t"));
        assertTrue(sdkGot("SNADS: onTopOnAdShow NATIVE ATAdInfo{13,15,1.5}"));
        FrameLayout express = container(R.id.express_container);
        View ad = express.getChildAt(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        FrameLayout media = ad.findViewById(R.id.native_ad_content_image_area);
        assertNotNull(media);
        assertEquals(1, media.getChildCount());
        ad.performClick();
        assertEquals(Arrays.asList("expressClicked|"), game("wait 0"));
        // Hiding the express ad removes its view and sends nothing to the game.
        assertEquals(Arrays.asList(), game("expressAdHide|"));
        assertEquals(0, express.getChildCount());
        assertEquals(Arrays.asList("ExpressAdRequest|", "ExpressAdLoaded|", "ExpressAdLoadedSuccess|"), game("expressAdLoad|13"));
    }

    @Test
    public void hideWithinTwentySecondsHidesAfterThatClosesAndReloads() {
        firstLoad();
        FrameLayout banners = container(R.id.banner_container);
        game("bannerAd|a;top", "expressAdShow|t");
        View banner = banners.getChildAt(1);
        // The hide comes 10 s after the loads in firstLoad, within 20 s, so the views are only
        // hidden and the banner stays attached.
        assertEquals(Arrays.asList(), game("wait 10000", "hideBannerAd|2", "expressAdHide|"));
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(banner.getParent() == banners);
        game("bannerAd|a;top", "expressAdShow|t");
        assertEquals(Arrays.asList("BannerAdLoaded|", "BannerAdLoadedSuccess|", "ExpressAdRequest|", "ExpressAdLoaded|", "ExpressAdLoadedSuccess|"),
                game("wait 11000", "hideBannerAd|2", "expressAdHide|"));
        // A closed banner's view is detached from the container.
        assertTrue(banner.getParent() == null);
    }

    @Test
    public void hideBeforeAnyLoadResultClosesWhateverTheDate() {
        // The reward load comes before the ids and gives no replies.
        game("loadRewardVideo|u1;10");
        game(ALL_IDS);
        // the main banner's view is made by its first load
        assertEquals(Arrays.asList(), game("hideBannerAd|1"));
        // 2026-08-01: the milliseconds since time 0 do not fit an int
        SystemClock.setCurrentTimeMillis(1785542400000L);
        // With no load result yet, the hide closes and reloads whatever the clock reads.
        assertEquals(Arrays.asList("ExpressAdRequest|", "ExpressAdLoaded|", "ExpressAdLoadedSuccess|"), game("expressAdHide|"));
    }

    @Test
    public void aFailedLoadIsRetriedUntilItLoads() {
        // no full-screen id: the last field is empty
        game("sendADIDToNative|13|11;12|14|10|16|", "loadRewardVideo|u1;10");
        assertFalse(MainActivity.getInstance().getIsFirstLoad());
        ATSDK.failLoad = true;
        // alone in the queue: retried every 2 s
        assertEquals(Arrays.asList("InterAdRequest|", "InterAdLoaded|", "InterAdDismiss|"), game("createInterstitialAd|14"));
        // Retried after 2 s, still failing.
        assertEquals(Arrays.asList("InterAdLoaded|", "InterAdDismiss|"), game("wait 2000"));
        ATSDK.failLoad = false;
        assertEquals(Arrays.asList("InterAdLoaded|", "InterAdLoadedSuccess|"), game("wait 2000"));
        // After the success nothing more is queued, so 10 s bring no reply.
        assertEquals(Arrays.asList(), game("wait 10000"));
        ATSDK.failLoad = true;
        assertEquals(Arrays.asList("FullScreenAdLoaded|", "FullScreenAdRequest|", "adLoading|", "FullScreenAdLoaded|"),
                game("fullScreenAdLoad|15", "fullScreenAdShow|"));
        assertEquals(Arrays.asList("FullScreenAdLoaded|"), game("wait 2000"));
        ATSDK.failLoad = false;
        assertEquals(Arrays.asList("FullScreenAdLoaded|", "FullScreenAdLoadedSuccess|1.5"), game("wait 2000"));
        // behind the close's entry: the same, and the success removes the head, so nothing more loads
        ATSDK.failLoad = true;
        // The ad loaded earlier still shows; only the reload after the close fails.
        assertEquals(Arrays.asList("FullScreenShow|", "FullScreenClose|csj;15;;1.5", "FullScreenAdLoaded|"), game("fullScreenAdShow|"));
        assertEquals(Arrays.asList("FullScreenAdLoaded|"), game("wait 2000"));
        ATSDK.failLoad = false;
        // After the success, nothing more loads in the following 10 s.
        assertEquals(Arrays.asList("FullScreenAdLoaded|", "FullScreenAdLoadedSuccess|1.5"), game("wait 2000", "wait 10000"));
    }

    @Test
    public void createBannerAdLoadsTheBannerAndRetriesItUntilItLoads() {
        game("createBannerAd|12", "loadRewardVideo|u1;10");
        assertFalse(MainActivity.getInstance().getIsFirstLoad());
        ATSDK.failLoad = true;
        assertEquals(Arrays.asList("BannerAdRequest|", "BannerAdLoaded|"), game("createBannerAd|12"));
        // Banner retries come every 3 s.
        assertEquals(Arrays.asList("BannerAdLoaded|"), game("wait 3000"));
        ATSDK.failLoad = false;
        assertEquals(Arrays.asList("BannerAdLoaded|", "BannerAdLoadedSuccess|"), game("wait 3000"));
        assertEquals(Arrays.asList("bannerAdShow|csj;12;1.5;top"), game("bannerAd|a;top"));
    }

    @Test
    public void firmIdsBecomeShortNamesOrTheirNumber() {
        firstLoad();
        List<String> shown = new ArrayList<>();
        for (int firm : new int[] {28, 8, 99, 15}) {
            // the ad on show was loaded before the switch; the reload after its close gets the new firm
            ATSDK.networkFirmId = firm;
            // Each show uses the ad loaded before the new firm was set. The replies map firm 15 to
            // csj, 28 to ks and 8 to gdt, and an unknown 99 stays a number.
            shown.add(game("interAdStart|").get(0));
        }
        assertEquals(Arrays.asList("InterAdComplete|csj;14;1.5", "InterAdComplete|ks;14;1.5",
                "InterAdComplete|gdt;14;1.5", "InterAdComplete|99;14;1.5"), shown);
    }
}
