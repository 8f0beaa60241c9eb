/*
 * Subclasses supply request parameters as a map, and transUrlForGet appends them to a URL as an
 * encoded query string.
 */
package com.obvifen.base.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数基类：子类把参数交给 getMapParams，GET 请求由 transUrlForGet 拼到地址后
 */
public abstract class BaseRequest {

	public abstract Map<Object, Object> getMapParams();

	/**
	 * 把参数编码后拼接到 url 后面，如 http://h/a?k1=v1&k2=v2
	 */
	public static String transUrlForGet(String url, Map<Object, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.contains("?") ? "&" : "?");
		boolean first = true;
		for (Map.Entry<Object, Object> entry : params.entrySet()) {
			if (!first) sb.append("&");
			first = false;
			// Keys and values are both URL-encoded as UTF-8, so a space becomes +. A null value
			// becomes an empty string, giving k=. Pairs follow the map's iteration order.
			sb.append(encode(String.valueOf(entry.getKey()))).append("=")
					.append(encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
