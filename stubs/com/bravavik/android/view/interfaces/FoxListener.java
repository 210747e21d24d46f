// Stand-in for the ad SDK's listener of its wall and streamer views (FoxListener).
package com.bravavik.android.view.interfaces;

public interface FoxListener {
    void onReceiveAd();

    void onFailedToReceiveAd(int code, String msg);

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();

    void onAdActivityClose(String msg);
}
