/*
 * Checks that DeviceParams builds its parameter map once from the shared sysParamters instance and
 * Build fields, encoding the spaces in model and manufacturer. Later calls hand back the same map
 * with only tm refreshed.
 */
package device.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.os.Build;

import com.repack.bun.lib.sysParamters;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceParamsTest {

    @Test
    public void buildsTheMapOnceWithAFreshTime() throws Exception {
        ShadowBuild.setModel("Pixel 9 Pro");
        ShadowBuild.setManufacturer("Big Co");
        sysParamters cache = sysParamters.do__6();
        cache.for__2 = cache.new__2 = null;
        // This value is expected to come back as the av parameter.
        cache.if__3 = "9.9";
        DeviceParams deviceParams = new DeviceParams();
        Map<String, String> params = deviceParams.getParams();
        assertEquals("9.9", params.get("av"));
        // Spaces become dashes in the model but %20 in the manufacturer.
        assertEquals("Pixel-9-Pro", params.get("md"));
        assertEquals("Big%20Co", params.get("mf"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), params.get("pn"));
        assertEquals(Build.VERSION.RELEASE, params.get("sv"));
        String tm = params.get("tm");

        ShadowBuild.setModel("Other");
        // The pause makes sure a refreshed tm differs from the first one.
        Thread.sleep(5);
        // The same map object comes back, its model unchanged despite setModel("Other"), while tm
        // is rewritten.
        assertSame(params, deviceParams.getParams());
        assertEquals("Pixel-9-Pro", params.get("md"));
        assertNotEquals(tm, params.get("tm"));
        // The dashed model is expected to be stored back into for__2.
        assertEquals("Pixel-9-Pro", cache.for__2);
    }
}
