package cn.pelnolia.hxqw.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.pelnolia.hxqw.Device;
import cn.pelnolia.hxqw.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        WeChat.keepHostsLocal();
        MainActivity.isInvite = false;
    }

    @After
    public void releaseHosts() throws Exception {
        WeChat.releaseHosts();
    }

    /** WeChat hands the answer to WXEntryActivity; what the app then did. */
    private List<String> answer(Intent fromWeChat) {
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        return device.run("wait 0");
    }

    @Test
    public void anAuthCodeAsksForTheTokenAtWeChatsHost() throws Exception {
        answer(WeChat.auth(0, "C0DE"));
        assertEquals("CONNECT api.weixin.qq.com:443 HTTP/1.1", WeChat.hosts.takeRequest(10, TimeUnit.SECONDS).getRequestLine());
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 100 && !seen.contains("toast: 微信授权失败"); i++) {
            Thread.sleep(50);
            seen.addAll(device.run("wait 0"));
        }
        assertTrue(seen.toString(), seen.contains("toast: 微信授权失败"));
    }

    @Test
    public void aLoginNotGrantedCancelsItInTheGame() {
        assertEquals(List.of("game <- authorizeCancel|", "toast: 取消微信登录"), answer(WeChat.auth(-2, null)));
        assertEquals(List.of("game <- authorizeCancel|", "toast: 拒绝授权微信登录"), answer(WeChat.auth(-4, null)));
        assertEquals(List.of("game <- authorizeCancel|", "toast: 微信授权失败"), answer(WeChat.auth(-1, null)));
    }

    @Test
    public void aShareResultTellsTheGame() {
        assertEquals(List.of("game <- wxShareSuccess|", "toast: 分享成功"), answer(WeChat.share(0)));
        assertEquals(List.of("toast: 取消分享"), answer(WeChat.share(-2)));
        assertEquals(List.of("toast: 拒绝分享"), answer(WeChat.share(-4)));
    }

    @Test
    public void anInviteResultTellsTheGameOnce() {
        device.run("wxInvite|https://game.example/s;Come");
        assertEquals(List.of("game <- wxInviteSuccess|"), answer(WeChat.share(0)));
        assertEquals(List.of("game <- wxShareSuccess|", "toast: 分享成功"), answer(WeChat.share(0)));
    }
}
