// Stand-in for WuTong's StatManager: whether its statistics have started.
package com.midevio.stat;

public class StatManager {
    public static boolean started;
}
