/*
 * Keeps one process-wide LRU map from string keys to bitmaps, created lazily on the first
 * getInstance call, with capacity counted in bytes.
 */
package com.obvifen.lib.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 内存中的位图缓存（头像等），占用应用最大内存的八分之一
 */
public class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, Bitmap> mCache;

    private ImageCache() {
        // The limit and sizeOf are both in bytes, so with a 256 MB heap limit the cache holds up
        // to 32 MB of bitmaps before it evicts the least recently used.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return mCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        mCache.put(key, bitmap);
    }

    public void remove(String key) {
        mCache.remove(key);
    }

    public void clear() {
        mCache.evictAll();
    }
}
