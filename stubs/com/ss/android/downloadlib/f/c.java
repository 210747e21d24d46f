// Stand-in for a class of the Pangle download library (an app download handler).
package com.ss.android.downloadlib.f;

public class c {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }
}
