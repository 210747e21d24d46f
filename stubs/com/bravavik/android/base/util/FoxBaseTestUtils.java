// Stand-in for the ad SDK's A/B test lookup: the stored group for a test id.
package com.bravavik.android.base.util;

public class FoxBaseTestUtils {
    public static String getABTest(String id) {
        return FoxBaseSPUtils.getInstance().getString("ab_test_" + id, "");
    }
}
