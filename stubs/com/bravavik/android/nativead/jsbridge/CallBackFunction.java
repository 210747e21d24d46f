// Stand-in for the JsBridge library's reply callback (repackaged in the ad SDK).
package com.bravavik.android.nativead.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
