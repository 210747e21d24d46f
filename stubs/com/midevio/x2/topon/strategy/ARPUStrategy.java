// Stand-in for WuTong's ARPUStrategy: the strategy object Gson fills from the server's JSON (no field is read here).
package com.midevio.x2.topon.strategy;

public class ARPUStrategy {
}
