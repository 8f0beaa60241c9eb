/*
 * String helpers: an emptiness test, colour to hex text, and int parsing with a fallback.
 */
package com.obvifen.micro.record.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 颜色值转 "#rrggbb"（不含透明度）
	 */
	public static String colorToHexString(int color) {
		// Masking keeps the low 24 bits and %06x zero-pads them, so 0xFF0000FF gives "#0000ff".
		return String.format("#%06x", color & 0xFFFFFF);
	}

	public static int stringToInt(String str, int defaultValue) {
		try {
			// Surrounding spaces are trimmed first. Null or non-numeric input returns
			// defaultValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
