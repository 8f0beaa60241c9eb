package com.obvifen.zvk.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地视频缩略图：先查内存缓存，没有时在后台线程生成，完成后在主线程回调
 */
public class NativeVedioImageLoader {

	private static final NativeVedioImageLoader instance = new NativeVedioImageLoader();
	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private NativeVedioImageLoader() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static NativeVedioImageLoader getInstance() {
		return instance;
	}

	/**
	 * 缓存中有时直接返回；否则返回 null，生成后回调 callBack。
	 * point 的宽高大于 0 时缩略图按其缩放。
	 */
	public Bitmap loadNativeImage(final String path, final Point point, final NativeImageCallBack callBack) {
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
				if (thumb != null && point != null && point.x > 0 && point.y > 0) {
					thumb = ThumbnailUtils.extractThumbnail(thumb, point.x, point.y);
				}
				if (thumb != null) {
					cache.put(path, thumb);
				}
				final Bitmap result = thumb;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoader(result, path);
					}
				});
			}
		});
		return null;
	}

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
