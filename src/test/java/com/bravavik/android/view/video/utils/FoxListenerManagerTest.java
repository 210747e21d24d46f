/*
 * Checks that FoxListenerManager delivers a message to each observer whose registered key occurs
 * inside the message's target key: "pageA_video" reaches both "pageA" and "video" but not "other".
 * It also checks that an empty target reaches no one.
 */
package com.bravavik.android.view.video.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoxListenerManagerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void messagesReachObserversWhoseKeyIsPartOfTheMessageKey() {
        List<String> got = new ArrayList<>();
        // The manager is a shared instance, so it is cleared at the start and end of the test.
        FoxListenerManager<String> manager = FoxListenerManager.getInstance();
        manager.clearObserverHashMap();
        manager.registrationObserver("video", (key, obj) -> got.add("video " + key + " " + obj));
        manager.registrationObserver("pageA", (key, obj) -> got.add("pageA " + key + " " + obj));
        manager.registrationObserver("other", (key, obj) -> got.add("other"));

        manager.sendMsg("key_ad_clos", "m", "pageA_video");
        // Delivery order between observers is not fixed, so results are sorted before comparing.
        got.sort(null);
        assertEquals("[pageA key_ad_clos m, video key_ad_clos m]", got.toString());

        got.clear();
        // A new, different lambda still removes the video observer, so removal goes by key and not
        // by observer instance.
        manager.unregistrationObserver("video", (key, obj) -> { });
        manager.sendMsg("e", "m", "pageA_video");
        manager.sendMsg("e", "m", "");
        assertEquals("[pageA e m]", got.toString());
        manager.clearObserverHashMap();
    }
}
