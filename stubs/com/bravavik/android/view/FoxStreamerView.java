// Stand-in for the ad SDK's streamer (banner) view: a load reports the ad received on the main thread, or the failure a test sets.
package com.bravavik.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bravavik.android.view.interfaces.FoxListener;

public class FoxStreamerView extends FrameLayout {
    /** Switch that only tests set: when not 0, loads fail with this code. */
    public static int failCode = 0;

    private FoxListener mListener;

    public FoxStreamerView(Context context) {
        super(context);
    }

    public void setAdListener(FoxListener listener) {
        mListener = listener;
    }

    public void loadAd(int slotId, String deviceId) {
        final int code = failCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    mListener.onFailedToReceiveAd(code, "load failed");
                } else {
                    mListener.onReceiveAd();
                }
            }
        });
    }
}
