/*
 * Checks that ViewImpressionTracker calls its callback once its offer's conditions are met. A
 * tracker is built from a view, an AdOffer and a callback, and the tests count the calls in an
 * AtomicInteger while moving the main looper's clock forward by hand. One case takes an activity
 * through resume, pause and resume again, to show that only visible time counts toward the delay.
 * The other calls checkVisible directly on a view that was never attached to a window.
 */
package com.anythink.basead.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.anythink.core.common.entity.AdOffer;
import com.anythink.core.common.entity.AdSetting;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewImpressionTrackerTest {

    /**
     * Builds an offer whose setting holds the tracker's mode and its delay in milliseconds; status
     * keeps its default value unless a test sets it.
     */
    private static AdOffer offer(int mode, long delay) {
        AdOffer offer = new AdOffer();
        offer.setting = new AdSetting(mode, delay);
        return offer;
    }

    @Test
    public void shownAfterTheDelayWithPausedTimeLeftOut() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        View view = new View(controller.get());
        controller.get().setContentView(view);
        AtomicInteger shown = new AtomicInteger();
        ViewImpressionTracker tracker = new ViewImpressionTracker(view, offer(2, 1000), shown::incrementAndGet);
        controller.resume().visible();
        // start is called after the activity is resumed and visible, so visible time begins
        // counting from this call.
        tracker.start();

        // These 400 ms count as visible time, but the 5000 ms while paused must not; if they did,
        // the 1000 ms delay would already have passed and the callback would have fired.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(0, shown.get());

        controller.resume();
        // 400 + 590 = 990 ms of visible time is still short of 1000, so nothing fires yet; the
        // next 10 ms reach exactly 1000 and the callback fires once.
        ShadowLooper.idleMainLooper(590, TimeUnit.MILLISECONDS);
        assertEquals(0, shown.get());
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(1, shown.get());
    }

    @Test
    public void immediateModeAndHeldOffer() {
        View detached = new View(Robolectric.setupActivity(Activity.class));
        AtomicInteger shown = new AtomicInteger();
        // Mode 3 fires even though the view is detached and never shown; the count only changes
        // after the looper idles.
        new ViewImpressionTracker(detached, offer(3, 0), shown::incrementAndGet).checkVisible();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shown.get());

        AdOffer held = offer(3, 0);
        // With status 2, the same mode 3 offer does not fire, and a mode 2 offer on the detached
        // view gets no callback either, so the count stays at 1 after both.
        held.status = 2;
        new ViewImpressionTracker(detached, held, shown::incrementAndGet).checkVisible();
        new ViewImpressionTracker(detached, offer(2, 0), shown::incrementAndGet).checkVisible();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shown.get());
    }
}
