// Stand-in for a class of the Pangle download library (the dispatcher g_2 hands its calls to): logs each call.
package com.ss.android.downloadlib;

import android.content.Context;
import android.util.Log;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.u;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.a.a;

public class f_2 {
    static final String TAG = "DownloadLib";
    private static final f_2 INSTANCE = new f_2();

    public static f_2 a() {
        return INSTANCE;
    }

    public void a(Context context, int event, DownloadStatusChangeListener listener, DownloadModel model) {
        Log.i(TAG, "f_2.a " + event + " " + model);
    }

    public void a(a action) {
        Log.i(TAG, "f_2.a " + action);
    }

    public void a(String url, int direction) {
        Log.i(TAG, "f_2.a " + url + " " + direction);
    }

    public void a(String url, long adId, int direction, DownloadEventConfig eventConfig, DownloadController controller) {
        Log.i(TAG, "f_2.a " + url + " " + adId + " " + direction);
    }

    public void a(String url, long adId, int direction, DownloadEventConfig eventConfig, DownloadController controller,
                  u configListener, IDownloadButtonClickListener buttonClickListener) {
        Log.i(TAG, "f_2.a " + url + " " + adId + " " + direction + " " + buttonClickListener);
    }

    public void a(String url, boolean flag) {
        Log.i(TAG, "f_2.a " + url + " " + flag);
    }
}
