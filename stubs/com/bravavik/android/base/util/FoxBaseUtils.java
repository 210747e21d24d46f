// Stand-in for the ad SDK's app holder.
package com.bravavik.android.base.util;

import android.app.Application;

import com.bravavik.android.base.FoxBaseSDK;

public class FoxBaseUtils {
    public static Application getApp() {
        return (Application) FoxBaseSDK.getContext().getApplicationContext();
    }
}
