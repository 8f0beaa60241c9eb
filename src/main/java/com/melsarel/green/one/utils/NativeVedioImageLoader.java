/*
 * Singleton loader for video thumbnails. A cache hit is returned at once. A miss returns null and
 * queues work on one background thread, which builds the thumbnail, crops it to the requested size
 * if one is given, caches it and posts the result to the callback on the main thread.
 */
package com.melsarel.green.one.utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地视频缩略图：有缓存时直接返回，否则在后台生成后在主线程回调
 */
public class NativeVedioImageLoader {

	private static final NativeVedioImageLoader INSTANCE = new NativeVedioImageLoader();

	/**
	 * Guarded by its own lock because the worker thread writes while the UI thread reads; entries
	 * are never removed.
	 */
	private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	/**
	 * A single thread runs requests one at a time in the order they were submitted.
	 */
	private final ExecutorService mThreadPool = Executors.newFixedThreadPool(1);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	public static NativeVedioImageLoader getInstance() {
		return INSTANCE;
	}

	/** 返回已缓存的缩略图；没有时返回 null，生成后回调 mCallBack */
	public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack mCallBack) {
		// Two calls for the same uncached path both queue work, and the later result replaces the
		// cached one.
		synchronized (mCache) {
			Bitmap bitmap = mCache.get(path);
			if (bitmap != null) return bitmap;
		}
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
				// Cropping needs a positive size, e.g. Point(200, 150) scales and centre-crops to
				// 200 x 150.
				if (thumb != null && mPoint != null && mPoint.x > 0 && mPoint.y > 0) {
					thumb = ThumbnailUtils.extractThumbnail(thumb, mPoint.x, mPoint.y);
				}
				final Bitmap result = thumb;
				if (result != null) {
					synchronized (mCache) {
						mCache.put(path, result);
					}
				}
				// The callback also fires with null when no thumbnail could be made.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallBack.onImageLoader(result, path);
					}
				});
			}
		});
		return null;
	}
}
