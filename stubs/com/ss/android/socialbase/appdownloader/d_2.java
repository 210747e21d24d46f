// Stand-in for a class of the Pangle download library (the app downloader): takes the set-up; it downloads nothing.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.util.Log;

import com.ss.android.downloadlib.addownload.k;
import com.ss.android.downloadlib.c.d;
import com.ss.android.downloadlib.c.f;
import com.ss.android.downloadlib.c.g;
import com.ss.android.downloadlib.c_2;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 j() {
        return INSTANCE;
    }

    public void a(Context context, String name, g config, f appConfig, c_2 downloadConfig) {
        Log.i("DownloadLib", "appdownloader init " + name);
    }

    public void a(d listener) {
    }

    public void a(k listener) {
    }

    public void a(com.ss.android.downloadlib.f.c handler) {
    }

    /** No download is ever made here, so no url has a record. */
    public DownloadInfo a(Context context, String url) {
        return null;
    }
}
