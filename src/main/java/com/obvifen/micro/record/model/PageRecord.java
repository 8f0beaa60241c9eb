/*
 * Mutable bean for one page of the parsed drawing file. Every attribute is kept as a raw string,
 * and strokes are grouped as a list of object groups, each holding its own list of records.
 */
package com.obvifen.micro.record.model;

import java.util.List;

/**
 * 一页：属性、内容（背景、音频）和笔画对象组
 */
public class PageRecord {

	/**
	 * Attributes stay strings, so callers parse them themselves, for example with
	 * StringUtil.stringToInt and a default.
	 */
	private String id;
	private String type;
	private String status;
	private String creator;
	private ContentRecord contentRecord;
	private List<RecordObjects> recordObjectList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public ContentRecord getContentRecord() {
		return contentRecord;
	}

	public void setContentRecord(ContentRecord contentRecord) {
		this.contentRecord = contentRecord;
	}

	public List<RecordObjects> getRecordObjectList() {
		return recordObjectList;
	}

	public void setRecordObjectList(List<RecordObjects> recordObjectList) {
		this.recordObjectList = recordObjectList;
	}
}
