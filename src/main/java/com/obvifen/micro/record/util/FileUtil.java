/*
 * File helpers built around one data directory. getDataPath picks the directory, and getFileDir
 * and createFile build paths under it. The remaining methods copy assets, read and write UTF-8
 * text, and inspect names. Streams are closed by the shared copy helper or in finally blocks.
 */
package com.obvifen.micro.record.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * 应用数据目录：外部存储可用时为应用的外部文件目录，否则为内部文件目录
	 */
	public static String getDataPath(Context context) {
		// getExternalFilesDir can return null even when storage is mounted, so both cases fall
		// back to internal storage.
		File dir = isSdcardMounted() ? context.getExternalFilesDir(null) : null;
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 数据目录下的子目录，不存在则创建
	 */
	public static File getFileDir(Context context, String dirName) {
		File dir = new File(getDataPath(context), dirName);
		// A failed mkdirs is not reported, so the returned directory may still not exist.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 数据目录下 dirName 中的新文件（已有同名文件时先删除）
	 */
	public static File createFile(Context context, String dirName, String fileName) throws Exception {
		File file = new File(getFileDir(context, dirName), fileName);
		if (file.exists()) {
			// An existing file is deleted and recreated empty. createNewFile throws if the
			// directory could not be made.
			file.delete();
		}
		file.createNewFile();
		return file;
	}

	/**
	 * 把 assets 中的文件或目录 assetPath 复制到 destDir 下
	 */
	public static void copyFilesFassets(Context context, String assetPath, String destDir) throws Exception {
		String[] names = context.getAssets().list(assetPath);
		// AssetManager.list gives an empty array for a plain file, so a non-empty result marks a
		// directory. Each child is tested the same way and copied recursively.
		if (names != null && names.length > 0) {
			File dir = new File(destDir);
			dir.mkdirs();
			for (String name : names) {
				String child = assetPath + "/" + name;
				String[] sub = context.getAssets().list(child);
				if (sub != null && sub.length > 0) {
					copyFilesFassets(context, child, new File(dir, name).getAbsolutePath());
				} else {
					InputStream in = context.getAssets().open(child);
					copy(in, new FileOutputStream(new File(dir, name)));
				}
			}
		} else {
			new File(destDir).mkdirs();
			// A single file lands in destDir under its own name: "a/b.txt" becomes destDir/b.txt.
			copy(context.getAssets().open(assetPath), new FileOutputStream(new File(destDir, new File(assetPath).getName())));
		}
	}

	public static void writeStringToSdCard(File file, String content) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			// Overwrites the file. The stream is closed even if the write fails, and errors
			// propagate to the caller.
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String readStringFromSdCard(File file) {
		try {
			InputStream in = new FileInputStream(file);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any read error gives null instead of an exception.
			return null;
		}
	}

	/**
	 * 文件名从最后一个 '_' 起的部分，如 "a1_draw.xml" 得 "_draw.xml"；没有 '_' 时为整个文件名
	 */
	public static String getSuffixFileName(String path) {
		String name = new File(path).getName();
		int index = name.lastIndexOf('_');
		return index < 0 ? name : name.substring(index);
	}

	public static boolean isHashFile(File file) {
		// True only for a non-null file that exists; a directory also counts.
		return file != null && file.exists();
	}

	public static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			// Reads until the end of the stream, then closes both streams, even on error.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
