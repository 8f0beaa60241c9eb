package com.melsarel.green.one.lib.util;

import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static int stringToInt(String str, int defValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static int parseInt(String str, int defValue) {
		return stringToInt(str, defValue);
	}

	public static boolean isNumber(String str) {
		return !isEmpty(str) && Pattern.matches("[0-9]+", str);
	}

	/** 11位手机号 */
	public static boolean isCellphone(String str) {
		return str != null && Pattern.matches("1[0-9]{10}", str);
	}

	/** 密码：6-16位字母或数字 */
	public static boolean isPassword(String str) {
		return str != null && Pattern.matches("[0-9A-Za-z]{6,16}", str);
	}

	public static String convertListToString(List<?> list, String separator) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) sb.append(separator);
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	public static String addToken(String url, String token) {
		return addParam(url, "token", token);
	}

	public static String addRoleId(String url, String roleId) {
		return addParam(url, "roleId", roleId);
	}

	private static String addParam(String url, String name, String value) {
		if (url == null || isEmpty(value) || url.contains(name + "=")) return url;
		return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
	}

	public static String MD5Encode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
