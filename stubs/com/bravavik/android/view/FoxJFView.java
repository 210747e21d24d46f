// Stand-in for the ad SDK's WeChat-jump view: only the jump time FoxJFDialog records.
package com.bravavik.android.view;

public class FoxJFView {
    public static long toWechatTime;
}
