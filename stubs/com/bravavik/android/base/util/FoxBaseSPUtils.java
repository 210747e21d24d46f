// Stand-in for the ad SDK's shared-preferences wrapper.
package com.bravavik.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavik.android.base.FoxBaseSDK;

public class FoxBaseSPUtils {
    private static final FoxBaseSPUtils INSTANCE = new FoxBaseSPUtils();

    public static FoxBaseSPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return FoxBaseSDK.getContext().getSharedPreferences("fox_base_sp", Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }
}
