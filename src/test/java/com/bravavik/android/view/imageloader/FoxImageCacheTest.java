/*
 * Checks FoxImageCache's memory cache with the budget shrunk to two bitmaps. A second add under an
 * existing key keeps the first bitmap, and reads refresh recency so the least recently used entry
 * is evicted.
 */
package com.bravavik.android.view.imageloader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoxImageCacheTest {

    private static Bitmap bitmap() {
        // 100 * 50 pixels at 4 bytes each for ARGB_8888 gives 20000 bytes, so the 40000 budget
        // holds exactly two.
        return Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888); // 20000 bytes
    }

    @Test
    public void keepsTheFirstBitmapPerKeyAndEvictsTheLeastRecentlyUsedBeyondTheByteBudget() {
        int before = FoxGlobe.DEFAULT_MEM_CACHE_SIZE;
        // The budget is a static value, so it is set before the cache is constructed and restored
        // in finally for other tests.
        FoxGlobe.DEFAULT_MEM_CACHE_SIZE = 40000;
        try {
            FoxImageCache cache = new FoxImageCache();
            Bitmap a = bitmap();
            Bitmap b = bitmap();
            cache.addBitmapToCache("a", a);
            // Same key again: the first bitmap must stay.
            cache.addBitmapToCache("a", bitmap());
            cache.addBitmapToCache("b", b);
            // This read makes b the least recently used, so adding c evicts b instead of a.
            assertSame(a, cache.getBitmapFromMemCache("a"));
            cache.addBitmapToCache("c", bitmap());
            assertNull(cache.getBitmapFromMemCache("b"));
            assertSame(a, cache.getBitmapFromMemCache("a"));
            cache.clearCaches();
            assertNull(cache.getBitmapFromMemCache("a"));
        } finally {
            FoxGlobe.DEFAULT_MEM_CACHE_SIZE = before;
        }
    }
}
