// Stand-in for the ad SDK's observer interface, notified through FoxListenerManager.
package com.bravavik.android.view.video;

public interface FoxListenerObserver {
    void update(String key, Object obj);
}
