// Stand-in for a class of the Pangle download library (maker of the ad download helper).
package com.ss.android.downloadlib;

import com.ss.android.downloadad.api.b;

public class b_2 {
    public static b a() {
        return new b();
    }
}
