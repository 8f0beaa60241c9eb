/*
 * Adds file helpers on top of the inherited FileUtil: extension and picture checks, recursive
 * deletion, writing a stream or a Bitmap to disk, and resolving a Uri to a path. A nested logger
 * appends lines to a per-day file under CommonGlobal.BASE_DIR/log. The methods share no state. The
 * stream and bitmap writers return null on failure instead of throwing, and the logger swallows
 * its IO errors after logging to logcat.
 */
package com.melsarel.green.one.lib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvifen.commons.CommonGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具（文件大小、复制等来自 com.obvifen.base.commons.FileUtil）
 */
public class FileUtil extends com.obvifen.base.commons.FileUtil {

	/** 文件存在且非空 */
	public static boolean isHashFile(String path) {
		// A blank path gives false before any File is made; a zero-length file also counts as
		// absent.
		if (StringUtil.isEmpty(path)) return false;
		File file = new File(path);
		return file.exists() && file.length() > 0;
	}

	/** 扩展名（不含点），没有时返回原名 */
	public static String getExtensionName(String filename) {
		if (filename != null) {
			int dot = filename.lastIndexOf('.');
			// The dot must exist and not be the last character: "a.txt" gives "txt", while "a."
			// and "abc" come back unchanged.
			if (dot > -1 && dot < filename.length() - 1) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	public static boolean isPicture(String path) {
		String ext = getExtensionName(path);
		// Because a name without an extension comes back whole, a bare name such as "png" also
		// passes the check.
		if (ext == null) return false;
		ext = ext.toLowerCase(Locale.ENGLISH);
		return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp") || ext.equals("webp");
	}

	/** 删除文件或目录，并通知媒体库 */
	public static void DeleteFile(Context context, File file) {
		if (file == null || !file.exists()) return;
		// Children are deleted first because File.delete fails on a non-empty directory; a null
		// listFiles result skips them.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File f : children) DeleteFile(context, f);
			}
		}
		file.delete();
	}

	/** 把输入流写到文件 */
	public static File write2SDFromInput(File file, InputStream input, long len) {
		OutputStream output = null;
		try {
			// Missing parent directories are created; an existing file is overwritten.
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			output.flush();
		} catch (Exception e) {
			// Any error returns null; the input stream is left open for the caller to close.
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (output != null) output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/** 把 content:// 或 file:// 的 Uri 转为文件路径 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) return null;
		String scheme = uri.getScheme();
		// A Uri with no scheme or a file scheme is treated as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String data = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Content Uris are resolved through the media DATA column. No cursor, no row or no
			// such column leaves the result null, as does any other scheme.
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) data = cursor.getString(index);
				}
				cursor.close();
			}
		}
		return data;
	}

	/** 保存图片到应用缓存目录，返回路径 */
	public static String saveBitmapFile(Bitmap bitmap, String name, Context context) {
		// Writes name plus ".png" to the external cache directory when there is one, otherwise to
		// the internal cache, replacing any file already there.
		File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), name + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * 把日志写到 SD 卡上的日志文件
	 */
	public static class FileLogUtil {

		/**
		 * Created eagerly; getInstant returns this one instance, though the writing methods are
		 * static.
		 */
		private static final FileLogUtil INSTANCE = new FileLogUtil();

		public static FileLogUtil getInstant() {
			return INSTANCE;
		}

		public static void writeLogtoSdcard(String tag, String msg) {
			writeLogtoSdcard(tag, msg, true);
		}

		/**
		 * Static synchronized, so concurrent calls are serialized on the class and their lines do
		 * not interleave in the file.
		 */
		public static synchronized void writeLogtoSdcard(String tag, String msg, boolean append) {
			// The message goes to LLog first, so it reaches logcat (when debug logging is on) even
			// if the file write fails.
			LLog.i(tag, msg);
			try {
				File dir = new File(CommonGlobal.BASE_DIR, "log");
				if (!dir.exists() && !dir.mkdirs()) return;
				String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
				// One file per day, named log_ plus the yyyy-MM-dd date, appended to or replaced
				// according to append.
				FileWriter writer = new FileWriter(new File(dir, "log_" + day + ".txt"), append);
				try {
					writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date()) + " " + tag + ": " + msg + "\n");
				} finally {
					writer.close();
				}
			} catch (Exception e) {
				// 无 SD 卡时只输出到 logcat
			}
		}
	}
}
