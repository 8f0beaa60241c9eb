/*
 * Holds a copy of a data set and hands it out in pages by start index and count.
 */
package com.melsarel.green.one.common.factory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页取数据：设置全部数据后按起点和条数取一页
 */
public class DataFactory<T> {

	private final List<T> dataSource = new ArrayList<T>();

	public DataFactory<T> setDataSource(List<T> data) {
		// The list is replaced, not appended to; a null list leaves it empty.
		dataSource.clear();
		if (data != null) {
			dataSource.addAll(data);
		}
		return this;
	}

	/** 从 start 起最多 count 条；超出范围时返回空列表 */
	public List<T> getData(int start, int count) {
		List<T> page = new ArrayList<T>();
		if (start < 0 || start >= dataSource.size()) {
			return page;
		}
		// The end is clamped to the size: with 25 items, start 20 and count 10 give min(30, 25) =
		// 25, that is 5 items. The page is copied into a new list.
		page.addAll(dataSource.subList(start, Math.min(start + count, dataSource.size())));
		return page;
	}

	public int getTotalSize() {
		return dataSource.size();
	}

	public void clear() {
		dataSource.clear();
	}
}
