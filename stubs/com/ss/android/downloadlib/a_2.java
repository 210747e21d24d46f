// Stand-in for a class of the Pangle download library (holder of the ad download API).
package com.ss.android.downloadlib;

public class a_2 {
    private static final com.ss.android.downloadad.api.a_2 API = new com.ss.android.downloadad.api.a_2();

    public static com.ss.android.downloadad.api.a_2 a() {
        return API;
    }
}
