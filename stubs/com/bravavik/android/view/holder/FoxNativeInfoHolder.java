// Stand-in for the ad SDK's info-stream holder interface.
package com.bravavik.android.view.holder;

import android.app.Activity;

import com.bravavik.android.view.FoxInfoStreamView;

public interface FoxNativeInfoHolder {
    void setConfigInfo(String appKey, String appSecret);

    void loadInfoAd(int adslotId, LoadInfoAdListener listener);

    void loadInfoAd(int adslotId, String userId, LoadInfoAdListener listener);

    void loadInfoAd(Activity activity, int adslotId, LoadInfoAdListener listener);

    void loadInfoAd(Activity activity, int adslotId, String userId, LoadInfoAdListener listener);

    void destroy();

    interface LoadInfoAdListener {
        void infoAdSuccess(FoxInfoStreamView view);

        void onError(String msg);

        void onFailedToReceiveAd(int code, String msg);
    }
}
