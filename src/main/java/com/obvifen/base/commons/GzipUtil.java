/*
 * Compresses UTF-8 text with gzip and returns the bytes as single-line Base64, or null for null
 * input or an I/O failure.
 */
package com.obvifen.base.commons;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * gzip 压缩
 */
public class GzipUtil {

	/**
	 * gzip 压缩 UTF-8 文本，结果以 Base64 文本返回；失败返回 null
	 */
	public static String compressForGzip(String str) {
		if (str == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes("UTF-8"));
			// Closing finishes the gzip stream and writes its trailer, so the buffer is complete
			// only after this call.
			gzip.close();
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
