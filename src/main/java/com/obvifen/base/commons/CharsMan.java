/*
 * Runs one static check over the code points of a string.
 */
package com.obvifen.base.commons;

/**
 * 字符判断
 */
public class CharsMan {

	/**
	 * 是否含有 emoji（补充平面字符或常见符号区 U+2600–U+27BF）
	 */
	public static boolean isEmoji(String str) {
		if (str == null) {
			return false;
		}
		// Steps by code point, so a surrogate pair is read as a single value at or above 0x1F000.
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF)) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}
}
