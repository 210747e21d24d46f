/*
 * Checks the WeChat requests that game commands produce, each read back with WeChat.describe from
 * the last activity intent sent to the WeChat package. getWXCode asks for login; wxShare and
 * wxInvite share to scene 0, and wxPYQ to scene 1. Without WeChat.install, both getWXCode and
 * wxShare show only a toast. Every test first launches the app and passes the consent screen.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;

import cn.pelnolia.hxqw.wxapi.WeChat;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class wxCollectionTest {
    private final Device device = new Device();

    @Before
    public void startTheGame() {
        device.launch();
        device.run("tap spui_tonyi_btn");
        device.run("allow");
    }

    private String sent(String line) {
        device.run(line);
        return WeChat.describe(WeChat.lastRequest());
    }

    @Test
    public void getWXCodeAsksWeChatForLogin() throws Exception {
        WeChat.install();
        assertEquals("wechat <- login scope=snsapi_userinfo state=wechat_sdk_demo_test", sent("getWXCode|"));
    }

    @Test
    public void withoutWeChatTheUserIsTold() {
        assertEquals(List.of("toast: 您未安裝微信客戶端或未登录微信"), device.run("getWXCode|"));
        assertEquals(List.of("toast: 您未安裝微信客戶端或未登录微信"), device.run("wxShare|https://game.example/s;Come"));
    }

    @Test
    public void wxShareGoesToAChatAndWxPYQToMoments() throws Exception {
        WeChat.install();
        // With no open id set, the request's userOpenId is null.
        String page = " url=https://game.example/s title=HXQW description=Come userOpenId=null";
        assertEquals("wechat <- share scene=0" + page, sent("wxShare|https://game.example/s;Come"));
        assertEquals("wechat <- share scene=1" + page, sent("wxPYQ|https://game.example/s;Come"));
        // Going back to wxShare after wxPYQ gives scene 0 again, so the scene does not carry over.
        assertEquals("wechat <- share scene=0" + page, sent("wxShare|https://game.example/s;Come"));
        assertEquals("wechat <- share scene=0" + page, sent("wxInvite|https://game.example/s;Come"));
    }

    @Test
    public void theShareCarriesCharacters6ToTheSecondLastOfTheOpenId() throws Exception {
        WeChat.install();
        // From "abcdefghij" only indexes 6 to 8, "ghi", are shared: the last character is dropped.
        MainActivity.getInstance().setOpenId("abcdefghij");
        assertEquals("wechat <- share scene=0 url=https://game.example/s title=HXQW description=Come userOpenId=ghi",
                sent("wxShare|https://game.example/s;Come"));
    }

    @Test
    public void aUserInfoWithoutAKeyGivesNoCodeAndNoLogin() throws Exception {
        // This user info has no unionid field; with it the game gets nothing and the open id stays
        // empty.
        MainActivity.getInstance().setWXid(new JSONObject("{\"openid\":\"oX1\",\"nickname\":\"Lin\",\"sex\":1,\"province\":\"\",\"city\":\"\","
                + "\"country\":\"CN\",\"headimgurl\":\"https://img.example/1\",\"privilege\":[]}"));
        assertEquals(List.of(), device.run("wait 0"));
        assertEquals("", MainActivity.getInstance().getOpenId());
    }
}
