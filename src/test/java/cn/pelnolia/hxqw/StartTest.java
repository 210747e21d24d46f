/*
 * Checks both launch paths through Device. With no stored FirstLoginId, launch stops on the
 * consent screen and no engine exists. Tapping agree and allowing the permission starts the
 * engine, which registers the game's interface names and answers JS_initGame with four replies.
 * With FirstLoginId stored, launch starts the engine at once and ends on MainActivity.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Interface names split on single spaces; the test uses containsAll, so extra registered names
     * do not fail it.
     */
    private static final List<String> INTERFACES = Arrays.asList(("sendToNative @onState @onError JS_initGame JS_openCodaWebView"
            + " JS_startUpdate JS_reUpdate JS_openWebView JS_restart JS_removeLoginIMG uploadEventDoc getWXCode closeForAndroid"
            + " jlyqInit cpszc withdrawalLog customizeEvent getPermission levelFive getAppID landingPage downloadLink OpenId"
            + " Nickname loginCount setPermissionType effectVibration aliSDKToAndroid screenShot callWX applyInstall checkIndulge"
            + " isRiskUser gotoOpenAd wxShare wxInvite wxPYQ sendLocalNotification loadRewardVideo showVideo sendADIDToNative").split(" "));

    @Test
    public void firstLaunchShowsConsentAndAgreeingStartsTheEngineThatAnswersTheHandshake() {
        Device device = new Device();
        assertEquals(Arrays.asList("screen: ServicePrivacyUI"), device.launch());
        // The engine is created only after consent.
        assertNull(MainActivity.nativeAndroid);

        // Agree on the consent screen, then allow the permission dialog.
        device.run("tap spui_tonyi_btn");
        device.run("allow");
        assertTrue(Device.interfaces().containsAll(INTERFACES));

        List<String> replies = device.run("JS_initGame|");
        assertEquals(4, replies.size());
        // Language in lowercase, an optional uppercase region, then a number.
        assertTrue(replies.get(0), replies.get(0).matches("game <- sendSysLanToJS\\|[a-z]+-[A-Z]*\\|\\d+"));
        assertEquals(Arrays.asList("game <- sendAppVersion|100", "game <- setChannelID|qmyqx", "game <- checkIndulgeResult|1"),
                replies.subList(1, 4));
    }

    @Test
    public void laterLaunchGoesStraightToTheEngine() {
        // commit writes synchronously, so the value is in place before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("FirstLogin_ADID", Context.MODE_PRIVATE).edit()
                .putString("FirstLoginId", "1").commit();
        List<String> out = new Device().launch();
        assertTrue(out.toString(), out.get(0).startsWith("engine started"));
        assertEquals("screen: MainActivity", out.get(out.size() - 1));
    }
}
