// Stand-in for the ad SDK's image-loader globals: the memory cache budget in bytes.
package com.bravavik.android.view.imageloader;

public class FoxGlobe {
    public static int DEFAULT_MEM_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);
}
