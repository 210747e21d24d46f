// Stand-in for the ad SDK's reward-video listener.
package com.bravavik.android.view.video;

public interface FoxVideoListener {
    void onFoxRequestRewardVideo();

    void onFoxAdClick();

    void onFoxAdShow();

    void onFoxAdFailed(String msg);

    void onFoxAdEmpty();

    void onFoxAdSuccessed();

    void onFoxAdClose(String data);
}
