// Stand-in for AppsFlyer's optional LVL module, which the served AppsFlyer SDK links against: no licensing service here, so every check fails.
package com.appsflyer.lvl;

import android.content.Context;

public class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    /**
     * Always fails, unlike LVL's Play licensing check.
     */
    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("no license verification service"));
    }
}
