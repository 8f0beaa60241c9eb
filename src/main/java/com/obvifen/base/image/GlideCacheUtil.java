/*
 * Lazily created singleton that measures the size of Glide's disk cache folder and clears Glide's
 * memory or disk cache.
 */
package com.obvifen.base.image;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide 图片缓存的大小统计与清理
 */
public class GlideCacheUtil {
	private static GlideCacheUtil instance;

	public static synchronized GlideCacheUtil getInstance() {
		if (instance == null) {
			instance = new GlideCacheUtil();
		}
		return instance;
	}

	/**
	 * 磁盘缓存大小（字节）
	 */
	public long getCacheSizeLong(Context context) {
		// Sums file sizes recursively under Glide's photo cache directory; a missing directory
		// counts as 0.
		return getFolderSize(Glide.getPhotoCacheDir(context));
	}

	/**
	 * 清除内存缓存，只能在主线程调用
	 */
	public void clearImageMemoryCache(Context context) {
		// Called off the main thread, this does nothing instead of throwing.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Glide.get(context).clearMemory();
		}
	}

	/**
	 * 清除磁盘缓存，只能在子线程调用
	 */
	public void clearImageAllCache(Context context) {
		// Called on the main thread, this likewise does nothing, because Glide's disk clearing
		// must run in the background.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Glide.get(context).clearDiskCache();
		}
	}

	private long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null when a directory cannot be read, and such a folder adds nothing
		// to the total.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}
}
