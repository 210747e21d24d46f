// Stand-in for the ad SDK's toast utils.
package com.bravavik.android.base.util;

import android.widget.Toast;

import com.bravavik.android.base.FoxBaseSDK;

public class FoxBaseToastUtils {
    public static void showShort(String text) {
        Toast.makeText(FoxBaseSDK.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
