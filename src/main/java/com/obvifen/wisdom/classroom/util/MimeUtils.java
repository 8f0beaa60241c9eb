package com.obvifen.wisdom.classroom.util;

import android.webkit.MimeTypeMap;

public class MimeUtils {

	/**
	 * 扩展名（不带点）对应的 MIME 类型，未知时为 null
	 */
	public static String guessMimeTypeFromExtension(String extension) {
		if (extension == null || extension.isEmpty()) {
			return null;
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}
}
