/*
 * Holds one process-wide LruCache keyed by each PhotoModel's final URI string; cache, load and
 * release are synchronized on the class. Nulls are ignored when storing, a null model loads null,
 * and release empties the cache.
 */
package com.garbelix.photoselector.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.garbelix.photoselector.model.PhotoModel;

/**
 * Thumbnails of the selector in memory, by media URI, up to an eighth of the heap.
 */
public class BitmapManager {
    private static LruCache<String, Bitmap> cache = newCache();

    private static LruCache<String, Bitmap> newCache() {
        // The limit is in bytes because sizeOf counts each bitmap's bytes; e.g. a 256 MB heap
        // gives 32 MB, about eight 1000x1000 ARGB_8888 bitmaps of 4 MB each.
        int max = (int) (Runtime.getRuntime().maxMemory() / 8);
        return new LruCache<String, Bitmap>(max) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized void cache(PhotoModel model, Bitmap bitmap) {
        if (model != null && bitmap != null) {
            cache.put(model.getFinalUriStr(), bitmap);
        }
    }

    public static synchronized Bitmap load(PhotoModel model) {
        return model == null ? null : cache.get(model.getFinalUriStr());
    }

    public static synchronized void release() {
        cache.evictAll();
    }
}
