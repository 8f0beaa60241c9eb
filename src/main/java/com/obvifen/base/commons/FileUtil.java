/*
 * Measures, formats, deletes, copies and writes files. getAutoFileOrFilesLongSize sums sizes
 * recursively, and the two FormetFileSize methods turn the total into text or a chosen unit.
 * deleteFile walks directories the same way. Copy and stream-write use a 4 KB buffer, log I/O
 * failures through LogMan, and close their streams in finally through close.
 */
package com.obvifen.base.commons;

import com.obvifen.base.log.LogMan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

/**
 * 文件工具：大小统计与格式化、删除、复制、写入
 */
public class FileUtil {
	private static final String TAG = FileUtil.class.getSimpleName();

	/**
	 * Unit codes for getFileOrFilesSize; any other value falls back to bytes.
	 */
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * 文件或目录（递归）的大小，字节
	 */
	public static long getAutoFileOrFilesLongSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		// A directory's size is the sum over its children. listFiles returns null for a directory
		// it can't read, which then counts as 0.
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getAutoFileOrFilesLongSize(child);
			}
		}
		return size;
	}

	/**
	 * 文件或目录的大小，自动换算成 B、KB、MB、GB 文本
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		return FormetFileSize(getAutoFileOrFilesLongSize(new File(filePath)));
	}

	/**
	 * 文件或目录的大小，按 sizeType（SIZETYPE_B..SIZETYPE_GB）换算
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		return FormetFileSize(getAutoFileOrFilesLongSize(new File(filePath)), sizeType);
	}

	/**
	 * Picks the largest unit below the value and keeps two decimals; e.g. 1536 bytes is 1536 /
	 * 1024 = 1.5, giving "1.50KB".
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		// Zero is handled apart because "#.00" would format it as ".00".
		if (fileS == 0) {
			return "0B";
		} else if (fileS < 1024) {
			return df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		} else {
			return df.format((double) fileS / 1073741824) + "GB";
		}
	}

	/**
	 * Plain division with no rounding; e.g. 1572864 bytes with SIZETYPE_MB gives 1.5.
	 */
	private static double FormetFileSize(long fileS, int sizeType) {
		switch (sizeType) {
			case SIZETYPE_KB:
				return fileS / 1024d;
			case SIZETYPE_MB:
				return fileS / 1048576d;
			case SIZETYPE_GB:
				return fileS / 1073741824d;
			case SIZETYPE_B:
			default:
				return fileS;
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// Children go first because File.delete fails on a non-empty directory; the result reports
		// only the top file's deletion.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 复制文件
	 *
	 * @param rewrite 目标已存在时是否覆盖
	 */
	public static boolean copyfile(File fromFile, File toFile, Boolean rewrite) {
		// Only an existing, readable regular file is copied; toFile must be non-null.
		if (fromFile == null || !fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
			return false;
		}
		if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
			toFile.getParentFile().mkdirs();
		}
		// An existing target is refused unless rewrite is true; rewrite must be non-null because
		// it is unboxed here.
		if (toFile.exists()) {
			if (!rewrite) {
				return false;
			}
			toFile.delete();
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(fromFile);
			out = new FileOutputStream(toFile);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			LogMan.writeToSdCard(TAG, "copy file fail:" + e.getMessage());
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 把输入流写入文件，从 position 处开始写
	 */
	public static File write2SDFromInput(File file, InputStream input, long position) {
		RandomAccessFile raf = null;
		try {
			// Mode "rw" creates a missing file and keeps existing bytes, so data is written
			// starting at position and bytes outside the written range stay as they were.
			raf = new RandomAccessFile(file, "rw");
			raf.seek(position);
			byte[] buf = new byte[4096];
			int len;
			while ((len = input.read(buf)) > 0) {
				raf.write(buf, 0, len);
			}
			return file;
		} catch (IOException e) {
			LogMan.writeToSdCard(TAG, "write file fail:" + e.getMessage());
			return null;
		} finally {
			close(raf);
			// The input stream is closed here as well, so the caller gives up ownership of it.
			close(input);
		}
	}

	/**
	 * 写日志到 SD 卡（见 LogMan.writeToSdCard）
	 */
	public static void writeLogtoSdcard(String tag, String msg, boolean ownFile) {
		LogMan.writeToSdCard(tag, msg, ownFile);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
