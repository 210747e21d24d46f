// Stand-in for AnyThink's internal SdkManager: the app's context, a report summary, and posting to the main thread.
package com.anythink.core.common.base;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /** The running application. */
    public Context getContext() {
        return ActivityThread.currentApplication();
    }

    public String getReportInfo() {
        Context context = getContext();
        return context == null ? "" : "package=" + context.getPackageName();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
