// Stand-in for the ad SDK's OAID lookup: the OAID the host stored.
package com.bravavik.android.base.util;

import android.content.Context;

public class FoxBaseOAUtils {
    public static String getOAID(Context context) {
        return FoxBaseSPUtils.getInstance().getString("tuia_sdk_app_oaid", "");
    }
}
