/*
 * A thin string cache over a disk cache named "tm_sdk_cache": commitString drops any failure
 * silently, and readString returns "" when the read throws.
 */
package com.bravavik.android.base.util.cache;

/**
 * @desc: 缓存管理工具类
 */

public class FoxBaseCacheUtils {

    public static void commitString(String cacheKey, String cacheValue) {
        try {
            FoxBaseCacheDiskUtils.getInstance("tm_sdk_cache").put(cacheKey, cacheValue);
        } catch (Exception e) {
        }
    }


    public static String readString(String cacheKey) {
        try {
            return FoxBaseCacheDiskUtils.getInstance("tm_sdk_cache").getString(cacheKey);
        } catch (Exception e) {
            return "";
        }

    }

}
