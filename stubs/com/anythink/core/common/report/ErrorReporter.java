// Stand-in for AnyThink's internal ErrorReporter: logs the report.
package com.anythink.core.common.report;

import android.util.Log;

public class ErrorReporter {
    public static void report(String type, String message, String info) {
        Log.e("ErrorReporter", type + "|" + message + "|" + info);
    }
}
