/*
 * Drives the whole app through a Device to check the splash ad that the game's gotoOpenAd command
 * opens. After launch, the consent tap and "levelFive|16", the argument "1" produces no output at
 * all, while an empty argument opens the TopOnSplash screen. Clicking the container's single child
 * reports the click to the game. After 5000 ms the game gets firm, 16, 1.5 and 101, and
 * MainActivity is in front again.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopOnSplashTest {
    @After
    public void resetAdService() {
        // networkFirmId is a static field, so putting 15 back keeps the 99 set below from reaching
        // later tests in the same process.
        ATSDK.networkFirmId = 15;
    }

    @Test
    public void gotoOpenAdShowsTheSplashThenReturnsWithFirmUnitEcpmAndType() {
        Device device = new Device();
        device.launch();
        device.run("tap spui_tonyi_btn");
        device.run("allow");
        device.run("levelFive|16");
        assertEquals(Arrays.asList(), device.run("gotoOpenAd|1"));
        // The 99 set here is the firm that both the click line and the final report carry.
        ATSDK.networkFirmId = 99;
        List<String> shown = device.run("gotoOpenAd|");
        assertTrue(shown.toString(), shown.contains("game <- SplashAdShow|") && shown.contains("screen: TopOnSplash"));
        FrameLayout container = device.top().findViewById(R.id.splash_ad_container);
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        List<String> clicked = device.run("wait 0");
        assertTrue(clicked.toString(), clicked.contains("game <- SplashAdClick|") && clicked.toString().contains("clickAd AdPlatform(99) 16"));
        // The splash closes only once 5000 ms of device time have passed, and its closing sends
        // the report.
        List<String> dismissed = device.run("wait 5000");
        assertTrue(dismissed.toString(), dismissed.contains("game <- splashAdShow|99;16;1.5;101"));
        assertTrue(dismissed.toString(), dismissed.contains("screen: MainActivity"));
    }
}
