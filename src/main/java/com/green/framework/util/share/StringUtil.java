package com.green.framework.util.share;

import java.net.URLEncoder;

public class StringUtil {

	/**
	 * Fills the value of key in a query template such as "username=&password=": the value after
	 * "key=" is replaced up to the next '&'. A key not in the template is appended.
	 */
	public static String setValue(String body, String key, String value) {
		String field = key + "=";
		int start = body.startsWith(field) ? 0 : body.indexOf("&" + field);
		if (start < 0) {
			return setFieldValue(body, key, value);
		}
		if (start > 0) {
			start++;
		}
		int end = body.indexOf('&', start);
		if (end < 0) {
			end = body.length();
		}
		return body.substring(0, start) + field + encode(value) + body.substring(end);
	}

	/**
	 * Appends "key=value" to a form body, joined by '&'.
	 */
	public static String setFieldValue(String body, String key, String value) {
		String field = key + "=" + encode(value);
		return body.length() == 0 ? field : body + "&" + field;
	}

	/**
	 * Percent-encodes the characters that may not stand in a URL (non-ASCII and spaces), leaving
	 * its reserved characters as they are.
	 */
	public static String urlEncode(String url, String enc) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int c = url.codePointAt(i);
			if (c > 0x7f || c == ' ') {
				sb.append(URLEncoder.encode(new String(Character.toChars(c)), enc).replace("+", "%20"));
			} else {
				sb.append((char) c);
			}
			i += Character.charCount(c);
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
