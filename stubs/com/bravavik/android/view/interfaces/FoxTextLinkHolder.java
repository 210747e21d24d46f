// Stand-in for the ad SDK's text-link holder interface.
package com.bravavik.android.view.interfaces;

import android.app.Activity;

import com.bravavik.android.view.FoxTextLinkView;

public interface FoxTextLinkHolder {
    void setConfigInfo(String appKey, String appSecret);

    void loadInfoAd(int adslotId, LoadInfoAdListener listener);

    void loadInfoAd(int adslotId, String userId, LoadInfoAdListener listener);

    void loadInfoAd(Activity activity, int adslotId, LoadInfoAdListener listener);

    void loadInfoAd(Activity activity, int adslotId, String userId, LoadInfoAdListener listener);

    void destroy();

    interface LoadInfoAdListener {
        void infoAdSuccess(FoxTextLinkView view);

        void onError(String msg);

        void onFailedToReceiveAd(int code, String msg);
    }
}
