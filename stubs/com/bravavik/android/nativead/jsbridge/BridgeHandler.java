// Stand-in for the JsBridge library's handler interface (repackaged in the ad SDK).
package com.bravavik.android.nativead.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
