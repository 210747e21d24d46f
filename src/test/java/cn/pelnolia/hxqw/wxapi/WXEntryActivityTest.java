/*
 * Exercises WXEntryActivity with the answers WeChat builds. A login answered with a code makes the
 * app fetch the user from the local server at WXEntryActivity.apiUrl and pass it to the game. An
 * error code cancels the login with a toast. A successful share or invite is reported to the game.
 * WeChat is installed and its server started before each test and stopped after; isInvite is
 * static, so it is set false first.
 */
package cn.pelnolia.hxqw.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.pelnolia.hxqw.Device;
import cn.pelnolia.hxqw.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Device device = new Device();

    @Before
    public void startTheGame() throws Exception {
        device.launch();
        device.run("tap spui_tonyi_btn");
        device.run("allow");
        WeChat.install();
        WeChat.serve();
        MainActivity.isInvite = false;
    }

    @After
    public void stopTheServer() throws Exception {
        WeChat.stop();
    }

    /** WeChat hands the answer to WXEntryActivity; what the app then did. */
    private List<String> answer(Intent fromWeChat) {
        // setup drives the activity through its start, so it has handled the intent before "wait
        // 0" collects what the app did.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        return device.run("wait 0");
    }

    @Test
    public void aLoginAnsweredWithACodeGivesTheGameTheWeChatUser() {
        assertEquals(List.of("wechat <- login scope=snsapi_userinfo state=wechat_sdk_demo_test"), device.run("getWXCode|"));
        String openid = "openid-CODE777";
        // From code CODE777 the server gives token-CODE777 and openid-CODE777; userinfo then gives
        // nick-CODE777, the head URL, sex 1 and union-CODE777, joined with "|*|".
        assertEquals(List.of("SNADS: setUserId " + openid, "SNADS: onUserEvent REGISTER", "game <- setWXCode|" + openid
                + "|*|nick-CODE777|*|" + WXEntryActivity.apiUrl + "/head/" + openid + "|*|1|*|union-CODE777"),
                device.run("wechat auth 0 CODE777").subList(0, 3)); // then the game is back in front
        assertEquals(openid, MainActivity.getInstance().getOpenId());
        // From "openid-CODE777", characters 6 to the second-last make "-CODE77".
        assertTrue(device.run("wxShare|https://game.example/s;Come").get(0).endsWith(" userOpenId=-CODE77"));
    }

    @Test
    public void aLoginNotGrantedCancelsItInTheGame() {
        // Each of −2, −4 and −1 sends authorizeCancel, then shows its own toast.
        assertEquals(List.of("game <- authorizeCancel|", "toast: 取消微信登录"), answer(WeChat.auth(-2, null)));
        assertEquals(List.of("game <- authorizeCancel|", "toast: 拒绝授权微信登录"), answer(WeChat.auth(-4, null)));
        assertEquals(List.of("game <- authorizeCancel|", "toast: 微信授权失败"), answer(WeChat.auth(-1, null)));
    }

    @Test
    public void aShareResultTellsTheGame() {
        assertEquals(List.of("game <- wxShareSuccess|", "toast: 分享成功"), answer(WeChat.share(0)));
        // A cancelled or denied share tells the game nothing and only shows a toast.
        assertEquals(List.of("toast: 取消分享"), answer(WeChat.share(-2)));
        assertEquals(List.of("toast: 拒绝分享"), answer(WeChat.share(-4)));
    }

    @Test
    public void anInviteResultTellsTheGameOnce() {
        device.run("wxInvite|https://game.example/s;Come");
        // The success that follows an invite is reported as wxInviteSuccess with no toast, and the
        // next success is a plain share again.
        assertEquals(List.of("game <- wxInviteSuccess|"), answer(WeChat.share(0)));
        assertEquals(List.of("game <- wxShareSuccess|", "toast: 分享成功"), answer(WeChat.share(0)));
    }
}
