// Stand-in for a class of the Pangle download library (a download task manager).
package com.ss.android.downloadlib;

import android.util.Log;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public void e() {
        Log.i(f_2.TAG, "d_2.e");
    }
}
