/*
 * Logging helpers. d and i write to logcat only. writeToSdCard also appends a timestamped line to
 * a file in today's folder under the log root, and mkLogZip packs one day's folder into a zip in
 * the root. Writing and zipping are both synchronized on the class, so a zip is never built while
 * a line is being appended.
 */
package com.obvifen.base.log;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志：输出到 logcat，并写入 SD 卡上当天的日志目录（LogFileMan.getRootDir()/yyyy-MM-dd/）
 */
public class LogMan {
	private static final String TAG = LogMan.class.getSimpleName();
	/** 公共日志文件名 */
	private static final String COMMON_LOG = "app";

	public static void d(String tag, String msg) {
		// String.valueOf passes a null message on as the text null.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * 写入当天的公共日志文件
	 */
	public static void writeToSdCard(String tag, String msg) {
		writeToSdCard(tag, msg, false);
	}

	/**
	 * @param ownFile true：写入以 tag 命名的单独日志文件；false：写入公共日志文件
	 */
	public static synchronized void writeToSdCard(String tag, String msg, boolean ownFile) {
		Log.d(tag, String.valueOf(msg));
		File dayDir = getDayDir(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
		// Without a usable log root the line still reaches logcat but is not written to any file.
		if (dayDir == null) {
			return;
		}
		// For example, tag crash with ownFile true writes to crash.log, while ownFile false writes
		// to app.log in the same day folder.
		File file = new File(dayDir, (ownFile ? tag : COMMON_LOG) + ".log");
		FileWriter writer = null;
		try {
			// Opened in append mode, so each call adds one line of the form date time tag:
			// message.
			writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date())
					+ " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.e(TAG, "write log fail:" + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * 把某天（yyyy-MM-dd）的日志目录压缩成 zip，没有该天日志时返回 null
	 */
	public static synchronized File mkLogZip(String logDate) {
		File root = LogFileMan.getInstance().getRootDir();
		if (root == null) {
			return null;
		}
		File dayDir = new File(root, logDate);
		File[] logs = dayDir.listFiles();
		if (logs == null || logs.length == 0) {
			return null;
		}
		// The zip sits in the root next to the day folders, and an existing zip of the same name
		// is overwritten.
		File zipFile = new File(root, logDate + ".zip");
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFile));
			byte[] buf = new byte[4096];
			for (File log : logs) {
				// Subfolders are skipped; only plain files are packed.
				if (!log.isFile()) continue;
				// Entry names keep the date folder, so unpacking the zip recreates it.
				zos.putNextEntry(new ZipEntry(logDate + "/" + log.getName()));
				FileInputStream in = new FileInputStream(log);
				try {
					int len;
					while ((len = in.read(buf)) > 0) {
						zos.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
		} catch (IOException e) {
			Log.e(TAG, "zip log fail:" + e.getMessage());
			// Any failure returns null, the same result as when the day has no logs.
			return null;
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException ignored) {
				}
			}
		}
		return zipFile;
	}

	private static File getDayDir(String date) {
		File root = LogFileMan.getInstance().getRootDir();
		if (root == null) {
			return null;
		}
		File dir = new File(root, date);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}
}
