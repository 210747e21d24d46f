/*
 * Static holder for an application Context, null until the package-private setter runs.
 */
package cn.pelnolia.hxqw;

import android.content.Context;

public class NativeContext {

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    static void setAppContext(Context appContext) {
        sAppContext = appContext;
    }
}
