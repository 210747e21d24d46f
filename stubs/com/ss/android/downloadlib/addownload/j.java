// Stand-in for a class of the Pangle download library (holder of the app context).
package com.ss.android.downloadlib.addownload;

import android.content.Context;

public class j {
    private static Context context;

    public static void a(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The host app's package name. */
    public static String m() {
        return context == null ? "" : context.getPackageName();
    }
}
