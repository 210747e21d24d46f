// Stand-in for a class of the Pangle download library (an app download config on a context).
package com.ss.android.downloadlib.c;

import android.content.Context;

public class f {
    public final Context context;

    public f(Context context) {
        this.context = context;
    }
}
