/*
 * Handles the on-disk side of a download. It picks a directory with enough free space, creates the
 * .tmp cache file the data goes into, and reads the downloaded byte count from the .progress file.
 * On completion it renames the cache to the final name and removes the progress file. The
 * progress, rename and delete calls all build their paths from the entity's saveDirPath and
 * saveFileName, so createFileCache must have set them first.
 */
package com.melsarel.green.one.lib.util.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 下载文件的存放：保存目录、下载中的缓存文件（.tmp）和进度文件（.progress，依次写已下载字节数和总字节数）
 */
public class DownloadFileUtil {

	private static final String CACHE_SUFFIX = ".tmp";
	private static final String PROGRESS_SUFFIX = ".progress";

	/** 有 size 字节可用空间的目录：先外部存储，再应用内部目录；都不够时为 null */
	public static File getAvailableDir(Context context, long size) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = context.getExternalFilesDir(null);
			// The test is strictly greater than, so a directory whose free space equals size is
			// rejected.
			if (dir != null && freeSpace(dir) > size) return dir;
		}
		File dir = context.getFilesDir();
		return freeSpace(dir) > size ? dir : null;
	}

	private static long freeSpace(File dir) {
		try {
			return new StatFs(dir.getPath()).getAvailableBytes();
		} catch (IllegalArgumentException e) {
			// A path StatFs cannot read counts as having no free space, so that directory is
			// skipped.
			return 0;
		}
	}

	public static void saveDownloadEntity(Context context, DownloadEntity entity) {
		new DownloadDao(context).saveDownloadEntity(entity);
	}

	public static void updateDownloadState(Context context, DownloadEntity entity) {
		new DownloadDao(context).updateDownloadState(entity);
	}

	/**
	 * 下载中的缓存文件；首次下载时确定保存目录（isMemory=1 时为应用内部目录）和文件名。空间不足时记 isMemory=1 并返回 null
	 */
	public static File createFileCache(Context context, DownloadEntity entity) throws IOException {
		if (entity.getSaveDirPath() == null) {
			// An isMemory of 1 skips the space check and uses internal storage; an unknown
			// negative length is checked as 0.
			File dir = entity.getIsMemory() == 1 ? context.getFilesDir() : getAvailableDir(context, Math.max(entity.getWebFileLength(), 0));
			if (dir == null) {
				// Recording isMemory=1 before returning null lets a retry go straight to internal
				// storage.
				entity.setIsMemory(1);
				return null;
			}
			entity.setSaveDirPath(dir.getAbsolutePath());
		}
		if (entity.getSaveFileName() == null) {
			String url = entity.getUrl();
			// Takes everything after the last slash, e.g. .../files/app.apk gives app.apk; a url
			// with no slash is used whole.
			entity.setSaveFileName(url.substring(url.lastIndexOf('/') + 1));
		}
		File dir = new File(entity.getSaveDirPath());
		dir.mkdirs();
		File cache = new File(dir, entity.getSaveFileName() + CACHE_SUFFIX);
		// createNewFile leaves an existing cache file untouched, so bytes from an earlier run are
		// kept.
		cache.createNewFile();
		return cache;
	}

	public static File getProgressFile(DownloadEntity entity) {
		return new File(entity.getSaveDirPath(), entity.getSaveFileName() + PROGRESS_SUFFIX);
	}

	/** 已下载的字节数（进度文件中的第一个数），没有进度文件时为 0 */
	public static long getDownloadFileLength(Context context, DownloadEntity entity) {
		if (entity.getSaveDirPath() == null || entity.getSaveFileName() == null) return 0;
		File progress = getProgressFile(entity);
		// Fewer than 8 bytes cannot hold the first long, so the count is taken as 0.
		if (!progress.exists() || progress.length() < 8) return 0;
		try {
			RandomAccessFile raf = new RandomAccessFile(progress, "r");
			long length = raf.readLong();
			raf.close();
			return length;
		} catch (IOException e) {
			return 0;
		}
	}

	/** 已下载的百分比（进度文件记下的字节数对文件总长） */
	public static int getProgressPercentage(DownloadEntity entity) {
		// Passing null is allowed because getDownloadFileLength never uses its context.
		return calculateProgressPercentage(getDownloadFileLength(null, entity), entity.getWebFileLength());
	}

	public static int calculateProgressPercentage(long readLength, long totalLength) {
		if (totalLength <= 0) return 0;
		// Example: 512 of 2048 bytes gives 51200 / 2048 = 25. The product is computed in long, and
		// the result is truncated, not rounded.
		return (int) (readLength * 100 / totalLength);
	}

	/** 下载完成：缓存文件改名为保存的文件名，并删除进度文件 */
	public static boolean renameFileCache(DownloadEntity entity) {
		File cache = new File(entity.getSaveDirPath(), entity.getSaveFileName() + CACHE_SUFFIX);
		File target = new File(entity.getSaveDirPath(), entity.getSaveFileName());
		// Removes an earlier copy of the finished file so the cache can take its name.
		if (target.exists()) target.delete();
		boolean renamed = cache.renameTo(target);
		// The progress file is kept if the rename fails.
		if (renamed) getProgressFile(entity).delete();
		return renamed;
	}

	public static void deleteFileCache(DownloadEntity entity) {
		if (entity.getSaveDirPath() == null || entity.getSaveFileName() == null) return;
		new File(entity.getSaveDirPath(), entity.getSaveFileName() + CACHE_SUFFIX).delete();
		getProgressFile(entity).delete();
	}
}
