// Stand-in for a class of the Pangle download library (a download model store; nothing to load here).
package com.ss.android.downloadlib.addownload.b;

public class f {
    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    public void b() {
    }
}
