/*
 * Keeps decoded bitmaps in memory under string keys, evicting the least recently used ones once
 * their total byte size passes the limit. The constructor builds the cache through getMemoryCache,
 * which creates it only once. Every method except the constructor first offers its call to
 * PatchProxy with its own id, and when the proxy reports the call as supported, its result is
 * returned instead of running the body.
 */
package com.bravavik.android.view.imageloader;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class FoxImageCache {
  public static ChangeQuickRedirect changeQuickRedirect;

  private LruCache<String, Bitmap> mMemoryCache;


  public FoxImageCache() {
    mMemoryCache = getMemoryCache();
  }

  public void addBitmapToCache(String data, Bitmap bitmap) {

    if (PatchProxy.proxy(new Object[]{data, bitmap}, this, changeQuickRedirect, false, 2340,
            new Class[]{String.class, Bitmap.class}, Void.TYPE).isSupported) {
      return;
    }
    if (data == null || bitmap == null) {
      return;
    }

    // Add to memory cache
    if (mMemoryCache != null && mMemoryCache.get(data) == null) {
      mMemoryCache.put(data, bitmap);
    }
  }

  public Bitmap getBitmapFromMemCache(String data) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 2341,
            new Class[]{String.class}, Bitmap.class);
    if (patchResult.isSupported) {
      return (Bitmap) patchResult.result;
    }
    if (mMemoryCache != null) {
      final Bitmap memBitmap = mMemoryCache.get(data);
      if (memBitmap != null) {

        return memBitmap;
      }
    }
    return null;
  }

  public void clearCaches() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2342, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    // Empties the cache through LruCache's own eviction.
    mMemoryCache.evictAll();

  }

  public LruCache<String, Bitmap> getMemoryCache() {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2343,
            new Class[0], LruCache.class);
    if (patchResult.isSupported) {
      return (LruCache) patchResult.result;
    }
    if (mMemoryCache == null) {
      // The capacity is counted in the units sizeOf returns, so FoxGlobe.DEFAULT_MEM_CACHE_SIZE
      // acts as a byte budget.
      mMemoryCache = new LruCache<String, Bitmap>(FoxGlobe.DEFAULT_MEM_CACHE_SIZE) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public int sizeOf(String key, Bitmap bitmap) {
          PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{key, bitmap}, this, changeQuickRedirect,
                  false, 2344, new Class[]{String.class, Bitmap.class}, Integer.TYPE);
          if (patchResult.isSupported) {
            return (Integer) patchResult.result;
          }
          // Both branches give bytes; for example, an ARGB_8888 bitmap 100 pixels wide and 50 high
          // has 400 row bytes, so it counts as 400 × 50 = 20000.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
          } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
          }
        }
      };
    }
    return mMemoryCache;
  }
}
