// Stand-in for the ad SDK's splash holder interface.
package com.bravavik.android.view.holder;

import com.bravavik.android.view.FoxNewShView;

public interface FoxNativeSplashHolder {
    void setConfigInfo(String appKey, String appSecret);

    void loadSplashAd(int adslotId, LoadSplashAdListener listener);

    void loadSplashAd(int adslotId, String userId, LoadSplashAdListener listener);

    void destroy();

    interface LoadSplashAdListener {
        void splashAdSuccess(FoxNewShView view);

        void onError(String msg);

        void onFailedToReceiveAd(int code, String msg);
    }
}
