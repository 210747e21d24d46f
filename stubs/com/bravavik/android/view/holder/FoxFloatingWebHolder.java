// Stand-in for the ad SDK's floating web holder interface.
package com.bravavik.android.view.holder;

import android.app.Activity;

public interface FoxFloatingWebHolder {
    void setFloatingHost(Activity activity);

    void setConfigInfo(String appKey, String appSecret);

    void loadFloatingWebAd(int adslotId, String floatingAdAppId, String left, String top, String right, String bottom,
                           FloatingWebAdLoadListener listener);

    void destroy();

    interface FloatingWebAdLoadListener {
        void onLoadFailed(int code, String msg);

        void onLoadSuccess();

        void onAdMessage(String msg);
    }
}
