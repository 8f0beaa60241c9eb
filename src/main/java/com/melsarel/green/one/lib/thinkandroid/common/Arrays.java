/*
 * Delegates asList to java.util.Arrays, returning its fixed-size list backed by the array.
 */
package com.melsarel.green.one.lib.thinkandroid.common;

import java.util.List;

/**
 * 数组工具（同 java.util.Arrays）
 */
public class Arrays {

	@SafeVarargs
	public static <T> List<T> asList(T... array) {
		return java.util.Arrays.asList(array);
	}
}
