/*
 * Keeps decoded bitmaps by URL in one static LRU cache shared by every instance. The constructor
 * ignores its context, and null keys or bitmaps are never stored.
 */
package com.melsarel.green.one.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存（按 url），最多占可用内存的 1/8，可整体清空
 */
public class ImageMemoryCache {

	/**
	 * Size is counted in bytes through getByteCount, so a 256 MB heap limit gives a 32 MB budget
	 * before least-recently-used entries are evicted.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public ImageMemoryCache(Context context) {
	}

	public Bitmap getBitmapFromCache(String url) {
		return cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}

	public static void clearCache() {
		cache.evictAll();
	}
}
