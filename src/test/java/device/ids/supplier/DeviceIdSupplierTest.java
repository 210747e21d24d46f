/*
 * Checks DeviceIdSupplier. Built from an Activity, it gives a non-empty OAID equal to that of one
 * built from the application context, a VAID different from it, and reports support. Built from
 * null, every getter returns an empty string, and the remaining calls return without throwing.
 */
package device.ids.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdSupplierTest {

    @Test
    public void givesTheDeviceIdsThroughTheAppContext() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DeviceIdSupplier supplier = new DeviceIdSupplier(activity);
        String oaid = supplier.getOAID();
        assertNotEquals("", oaid);
        // The Activity and its application context give the same OAID.
        assertEquals(oaid, new DeviceIdSupplier(activity.getApplicationContext()).getOAID());
        assertNotEquals(oaid, supplier.getVAID());
        assertTrue(supplier.isSupported());
    }

    @Test
    public void neverThrows() {
        // A null context must not throw on any call.
        DeviceIdSupplier supplier = new DeviceIdSupplier(null);
        assertEquals("", supplier.getAAID());
        assertEquals("", supplier.getOAID());
        assertEquals("", supplier.getUDID());
        assertEquals("", supplier.getVAID());
        supplier.do__5(null);
        supplier.shutDown();
    }
}
