// Stand-in for the repackaged MSA OAID SDK's sysParamters: shared cache of app version, model and maker, plus system version and package name.
package com.repack.bun.lib;

import android.content.Context;
import android.os.Build;

import sdk.device.ids.util.ContextProvider;

public class sysParamters {
    private static final sysParamters INSTANCE = new sysParamters();

    /** App version. */
    public String if__3;
    /** Device model. */
    public String for__2;
    /** Manufacturer. */
    public String new__2;

    public static sysParamters do__6() {
        return INSTANCE;
    }

    /** System version. */
    public String for__2() {
        return Build.VERSION.RELEASE;
    }

    /** Package name, "" without a context. */
    public static String if__3() {
        Context context = ContextProvider.getContext();
        return context == null ? "" : context.getPackageName();
    }
}
