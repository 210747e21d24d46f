/*
 * Plain JVM tests of videoControl's ad list. An entry "a:123" gives id 123 and channel a, and a
 * bare "456" keeps the last channel. An index past the end wraps to entry 0, and getAdCount then
 * reads 0. A negative index throws.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

public class videoControlTest {

    @Test
    public void adCodeIdSplitsTheChannelAndWrapsPastTheEnd() {
        videoControl control = new videoControl();
        // With no list set, any index yields an empty id.
        assertEquals("", control.getAdCodeId(0));
        control.setAdList(new ArrayList<>(Arrays.asList("a:123", "456")));

        assertEquals("123", control.getAdCodeId(0));
        assertEquals("a", control.getAdChannel());
        assertEquals("456", control.getAdCodeId(1));
        assertEquals("a", control.getAdChannel());
        assertEquals(1, control.getAdCount());

        assertEquals("123", control.getAdCodeId(2));
        assertEquals(0, control.getAdCount());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void negativeIndexThrows() {
        videoControl control = new videoControl();
        control.setAdList(new ArrayList<>(Arrays.asList("1")));
        control.getAdCodeId(-1);
    }
}
