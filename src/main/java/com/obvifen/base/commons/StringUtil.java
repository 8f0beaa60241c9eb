/*
 * String checks and conversions: emptiness tests, integer parsing with a fallback, random hex,
 * splitting and joining on a literal separator, and regex checks for letters, digits and an
 * 11-digit number starting with 1.
 */
package com.obvifen.base.commons;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、""、全空白或文本 "null" 都视为空
	 */
	public static boolean isNullOrInfiniteEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 读不出整数时返回 defValue
	 */
	public static int stringToInt(String str, int defValue) {
		try {
			// Null, blank, non-numeric or out-of-range text all reach the catch and return
			// defValue; surrounding spaces are trimmed first.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * 随机生成 16 位十六进制串（用作加密密钥）
	 */
	public static String toHex() {
		byte[] bytes = new byte[8];
		// 8 random bytes give 16 hex characters; & 0xff maps negative bytes into 0–255, so each
		// prints as exactly two digits, e.g. -1 becomes "ff".
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 按分隔符拆成列表，空项丢弃
	 */
	public static List<String> splitToList(String str, String separator) {
		List<String> list = new ArrayList<>();
		if (isEmpty(str)) {
			return list;
		}
		// Pattern.quote makes the separator literal, so "." or "|" split on that character; e.g. "
		// a, ,b " with "," gives [a, b].
		for (String item : str.split(Pattern.quote(separator))) {
			if (item.trim().length() > 0) {
				list.add(item.trim());
			}
		}
		return list;
	}

	/**
	 * 用分隔符连接列表，如 [a, b] → "a,b"
	 */
	public static String convertListToString(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		if (list == null) {
			return "";
		}
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) sb.append(separator);
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/**
	 * 全部由字母组成
	 */
	public static boolean isLetter(String str) {
		return !isEmpty(str) && str.matches("[a-zA-Z]+");
	}

	/**
	 * 全部由数字组成
	 */
	public static boolean isNumber(String str) {
		return !isEmpty(str) && str.matches("[0-9]+");
	}

	/**
	 * 11 位手机号（1 开头）
	 */
	public static boolean isCellphone(String str) {
		return !isEmpty(str) && str.matches("1[0-9]{10}");
	}
}
