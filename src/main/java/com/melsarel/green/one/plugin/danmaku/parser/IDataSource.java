/*
 * Wraps raw loaded data of type T; release lets the parser drop the data once it has been parsed.
 */
package com.melsarel.green.one.plugin.danmaku.parser;

/**
 * 弹幕数据源：加载器读入的原始数据
 */
public interface IDataSource<T> {

	T data();

	void release();
}
