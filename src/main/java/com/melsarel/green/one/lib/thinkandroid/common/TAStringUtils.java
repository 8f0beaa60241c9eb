/*
 * Checks for null or whitespace-only strings; "  " counts as empty.
 */
package com.melsarel.green.one.lib.thinkandroid.common;

/**
 * 字符串判断
 */
public class TAStringUtils {

	/** null 或去掉空白后为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
