/*
 * Bean wrapping one list of stroke records; the list is null until set.
 */
package com.obvifen.micro.record.model;

import java.util.List;

/**
 * 页中的一组笔画对象（objects 节点）
 */
public class RecordObjects {

	private List<Record> recordList;

	public List<Record> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<Record> recordList) {
		this.recordList = recordList;
	}
}
