/*
 * HashMap from String keys to values of type T, with a fixed serialVersionUID.
 */
package com.melsarel.green.one.lib.thinkandroid.util.db.entity;

import java.util.HashMap;

/**
 * 一行查询结果：列名到值
 */
public class TAHashMap<T> extends HashMap<String, T> {

	private static final long serialVersionUID = 1L;
}
