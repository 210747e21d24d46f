// Stand-in for a class of the Pangle download library (the downloader): keeps the cache sync listeners.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.util.Log;

import com.ss.android.downloadlib.c.d;

import java.util.ArrayList;
import java.util.List;

public class Downloader {
    private static Downloader instance;
    private final List<d> cacheSyncListeners = new ArrayList<>();

    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public void registerDownloadCacheSyncListener(d listener) {
        cacheSyncListeners.add(listener);
        Log.i("DownloadLib", "registerDownloadCacheSyncListener " + cacheSyncListeners.size());
    }
}
