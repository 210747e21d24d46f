// Stand-in for a class of the Pangle download library (the downloader's settings).
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.downloadlib.c.e;

public class c {
    public static void a(e e) {
    }
}
