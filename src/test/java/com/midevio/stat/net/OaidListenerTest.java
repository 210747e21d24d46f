/*
 * Checks that OaidListener copies the OAID, VAID and AAID from an IdSupplier2 into its OaidResult
 * only when the supplier reports support. In every case, including a null supplier, it records in
 * takeMs the time elapsed since the start passed to its constructor.
 */
package com.midevio.stat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.midevio.stat.oaid.callback.OaidCallback;

import org.junit.Test;

public class OaidListenerTest {

    private static OaidCallback.IdSupplier2 supplier(boolean supported) {
        return new OaidCallback.IdSupplier2() {
            public boolean isSupported() { return supported; }
            public String getOAID() { return "o"; }
            public String getVAID() { return "v"; }
            public String getAAID() { return "a"; }
        };
    }

    @Test
    public void copiesTheIdsAndTheElapsedTime() {
        OaidResult result = new OaidResult();
        // Starting 250 ms in the past makes takeMs at least 250; the 5000 upper bound leaves room
        // for slow runs.
        long start = System.currentTimeMillis() - 250;
        new OaidListener(result, start).onIdsAvailable(supplier(true));
        assertTrue(result.isSupported);
        assertEquals("o", result.oaid);
        assertEquals("v", result.vaid);
        assertEquals("a", result.aaid);
        assertTrue(result.takeMs >= 250 && result.takeMs < 5000);
    }

    @Test
    public void unsupportedOrNullLeavesTheIdsButStillTimes() {
        OaidResult result = new OaidResult();
        OaidListener listener = new OaidListener(result, System.currentTimeMillis() - 100);
        listener.onIdsAvailable(supplier(false));
        assertFalse(result.isSupported);
        assertNull(result.oaid);
        assertTrue(result.takeMs >= 100);
        // Resetting to 0 lets the next check prove that the null call wrote takeMs again.
        result.takeMs = 0;
        // A null supplier must not throw and leaves the ids null.
        listener.onIdsAvailable(null);
        assertNull(result.aaid);
        assertTrue(result.takeMs >= 100);
    }
}
