// Stand-in for the ad SDK's native-ad config; the secret is the one the SDK was started with.
package com.bravavik.android.nativead;

import com.bravavik.android.base.util.FoxBaseCommonUtils;

public class TuiaAdConfig {
    public static String getAppSecret() {
        return FoxBaseCommonUtils.getAppSecret();
    }
}
