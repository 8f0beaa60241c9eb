/*
 * Singleton that returns a bitmap for a URL by checking the memory cache and then the file cache.
 * It downloads into the file cache only when both miss, then puts any bitmap it found into the
 * memory cache.
 */
package com.melsarel.green.one.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 取图片：先内存缓存，再本地文件缓存，都没有时下载并存入两级缓存
 */
public class ImageUtil {

	private static ImageUtil instant;

	private final Context mContext;
	private final ImageMemoryCache memoryCache;
	private final ImageFileCache fileCache = new ImageFileCache();

	private ImageUtil(Context context) {
		// The application context is kept so the singleton holds no activity.
		mContext = context.getApplicationContext();
		memoryCache = new ImageMemoryCache(mContext);
	}

	public static synchronized ImageUtil getInstant(Context context) {
		if (instant == null) {
			instant = new ImageUtil(context);
		}
		return instant;
	}

	/**
	 * The memory cache is keyed by URL only, so a later call with a different ImageSize gets the
	 * bitmap cached by the first call.
	 */
	public Bitmap getBitmap(String url, ImageSize imageSize) {
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap != null) return bitmap;
		bitmap = fileCache.getImage(mContext, url, null, imageSize);
		if (bitmap == null && fileCache.downloadBitmapByStream(mContext, url, null) != null) {
			bitmap = fileCache.getImage(mContext, url, null, imageSize);
		}
		memoryCache.addBitmapToCache(url, bitmap);
		return bitmap;
	}

	/**
	 * 按比例缩小读入本地图片（不超过 480x800），避免大图占满内存
	 */
	public static Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		// Example: a 1920x1080 image gives max(1920/480, 1080/800) = max(4, 1) = 4, while images
		// no larger than 480x800 give 1 and load at full size.
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth / 480, opts.outHeight / 800));
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, opts);
	}
}
