/*
 * Covers OaidResult's JSON form, and BinderWaiter's handoff of a service binder from a connection
 * callback to a blocked taker, which works only once.
 */
package com.midevio.stat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OaidResultTest {

    @Test
    public void jsonLeavesOutUnsetIds() throws Exception {
        OaidResult result = new OaidResult();
        // The static setter sets the flag and returns true for this call.
        assertTrue(OaidResult.setSupported(result, true));
        result.oaid = "o1";
        result.takeMs = 12;
        JSONObject json = result.toJson();
        assertEquals("o1", json.getString("oaid"));
        // Ids that were never set are left out of the JSON instead of written as null.
        assertFalse(json.has("vaid"));
        assertFalse(json.has("aaid"));
        assertTrue(json.getBoolean("isSupported"));
        assertEquals(12, json.getLong("takeMs"));
        // errorCode is written as 0 when nothing set it.
        assertEquals(0, json.getInt("errorCode"));
    }

    @Test
    public void binderWaiterHandsOverOnceAndOnlyOnce() throws Exception {
        BinderWaiter waiter = new BinderWaiter();
        IBinder binder = new Binder();
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            // takeBinder runs on a pool thread and blocks until a binder arrives.
            Future<IBinder> taken = pool.submit(waiter::takeBinder);
            // A disconnect before any connection must not release the taker with null; only the
            // later connect hands over the binder.
            waiter.onServiceDisconnected(null);
            waiter.onServiceConnected(null, binder);
            // The 5 second limit makes a stuck handoff fail instead of hanging the test run.
            assertSame(binder, taken.get(5, TimeUnit.SECONDS));
        } finally {
            pool.shutdownNow();
        }
        try {
            // Once the binder has been taken, a second take throws IllegalStateException instead
            // of blocking.
            waiter.takeBinder();
            throw new AssertionError("a second take must throw");
        } catch (IllegalStateException expected) {
        }
    }
}
