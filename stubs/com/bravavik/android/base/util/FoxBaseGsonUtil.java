// Stand-in for the ad SDK's Gson helper.
package com.bravavik.android.base.util;

import com.google.gson.Gson;

public class FoxBaseGsonUtil {
    private static final Gson GSON = new Gson();

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }
}
