/*
 * Collection helpers: a null-or-empty check, and copying a Map's values into a new list, which is
 * empty for a null map.
 */
package com.obvifen.base.commons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具
 */
public class ListUtil {

	/**
	 * null 或空集合返回 true
	 */
	public static boolean checkNull(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 取 Map 的值组成列表
	 */
	public static <K, V> List<V> transToList(Map<K, V> map) {
		List<V> list = new ArrayList<>();
		if (map != null) {
			list.addAll(map.values());
		}
		return list;
	}
}
