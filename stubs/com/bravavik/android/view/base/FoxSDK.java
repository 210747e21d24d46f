// Stand-in for the ad SDK's view-layer entry point: the host context held by FoxBaseSDK.
package com.bravavik.android.view.base;

import android.content.Context;

import com.bravavik.android.base.FoxBaseSDK;

public class FoxSDK {
    public static Context getContext() {
        return FoxBaseSDK.getContext();
    }
}
