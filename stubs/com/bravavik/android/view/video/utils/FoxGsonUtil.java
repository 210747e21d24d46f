// Stand-in for the ad SDK's Gson helper.
package com.bravavik.android.view.video.utils;

import com.google.gson.Gson;

public class FoxGsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
