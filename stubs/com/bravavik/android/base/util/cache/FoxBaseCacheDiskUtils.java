// Stand-in for the ad SDK's disk cache: one folder per cache name, one file per key.
package com.bravavik.android.base.util.cache;

import com.bravavik.android.base.FoxBaseSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FoxBaseCacheDiskUtils {
    private final File dir;

    private FoxBaseCacheDiskUtils(File dir) {
        this.dir = dir;
    }

    public static FoxBaseCacheDiskUtils getInstance(String cacheName) {
        File dir = new File(FoxBaseSDK.getContext().getCacheDir(), cacheName);
        dir.mkdirs();
        return new FoxBaseCacheDiskUtils(dir);
    }

    private File file(String key) {
        return new File(dir, "cdu_" + Integer.toHexString(key.hashCode()));
    }

    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The stored text, or null when the key was never put. */
    public String getString(String key) {
        File f = file(key);
        if (!f.exists()) return null;
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
