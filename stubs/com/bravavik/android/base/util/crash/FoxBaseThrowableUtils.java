// Stand-in for the ad SDK's throwable utils: the full stack trace, causes included.
package com.bravavik.android.base.util.crash;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FoxBaseThrowableUtils {
    public static String getFullStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
