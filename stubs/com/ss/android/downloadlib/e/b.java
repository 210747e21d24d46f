// Stand-in for a class of the Pangle download library (runs tasks on the main thread).
package com.ss.android.downloadlib.e;

import android.os.Handler;
import android.os.Looper;

public class b {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs now when called on the main thread, else posts to it. */
    public static void a(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
