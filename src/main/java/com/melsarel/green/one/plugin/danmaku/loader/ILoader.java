/*
 * Turns raw text into an IDataSource, which getDataSource then returns.
 */
package com.melsarel.green.one.plugin.danmaku.loader;

import com.melsarel.green.one.plugin.danmaku.parser.IDataSource;

/**
 * 读入弹幕数据
 */
public interface ILoader {

	IDataSource<?> getDataSource();

	void load(String content);
}
