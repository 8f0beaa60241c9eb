/*
 * Adds string checks, URL parameter appending and MD5 hex digests to the inherited StringUtil.
 */
package com.melsarel.green.one.lib.util;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 字符串工具（isEmpty 等来自 com.obvifen.base.commons.StringUtil）
 */
public class StringUtil extends com.obvifen.base.commons.StringUtil {

	public static int parseInt(String str, int defValue) {
		// Delegates to the inherited stringToInt, passing defValue through.
		return stringToInt(str, defValue);
	}

	/** 密码：6-16位字母或数字 */
	public static boolean isPassword(String str) {
		// The whole string must be 6 to 16 ASCII letters or digits; null is rejected.
		return str != null && Pattern.matches("[0-9A-Za-z]{6,16}", str);
	}

	public static String addToken(String url, String token) {
		return addParam(url, "token", token);
	}

	public static String addRoleId(String url, String roleId) {
		return addParam(url, "roleId", roleId);
	}

	private static String addParam(String url, String name, String value) {
		// The URL is returned as is when it is null, when the value is empty by the inherited
		// isEmpty, or when the text name= already appears anywhere in it.
		if (url == null || isEmpty(value) || url.contains(name + "=")) return url;
		// Uses & when the URL already has a query and ? otherwise: "a" becomes "a?token=t" and
		// "a?b=1" becomes "a?b=1&token=t". The value is appended without encoding.
		return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
	}

	public static String MD5Encode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// b & 0xff drops the sign and %02x pads to two digits, so each of the 16 digest bytes
			// gives two lowercase hex characters, 32 in all.
			for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null str, returns null.
			return null;
		}
	}

	/** 文件内容的 MD5（小写十六进制），读不了时为 null */
	public static String MD5Encode(java.io.File file) {
		try (java.io.InputStream in = new java.io.FileInputStream(file)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			// The file is hashed in 8 KB chunks, so its size does not bound memory use.
			for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
