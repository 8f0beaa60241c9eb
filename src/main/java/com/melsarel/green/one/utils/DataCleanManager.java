/*
 * Reports the size of the app's cache folders and clears them: the internal cache in every case,
 * the external one only when external storage is mounted.
 */
package com.melsarel.green.one.utils;

import android.content.Context;
import android.os.Environment;

import com.obvifen.base.commons.FileUtil;

import java.io.File;

/**
 * 应用缓存（内部与外部 cache 目录）的大小和清除
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		// Byte counts from both folders are summed first and formatted only once at the end.
		long size = FileUtil.getAutoFileOrFilesLongSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
			size += FileUtil.getAutoFileOrFilesLongSize(context.getExternalCacheDir());
		}
		return FileUtil.FormetFileSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteChildren(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteChildren(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletes contents depth first, so each folder is already empty when its own delete runs; the
	 * cache root itself is kept.
	 */
	private static void deleteChildren(File dir) {
		if (dir == null || !dir.isDirectory()) return;
		File[] children = dir.listFiles();
		if (children == null) return;
		for (File child : children) {
			if (child.isDirectory()) deleteChildren(child);
			child.delete();
		}
	}
}
