// Stand-in for the Xiaomi GetApps referrer listener type, which the served AppsFlyer SDK links against; the client itself is absent, as on a device without it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
