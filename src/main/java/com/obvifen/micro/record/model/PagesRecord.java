/*
 * Root bean of the parsed drawing file. It holds the page list and two counts, both kept as
 * strings.
 */
package com.obvifen.micro.record.model;

import java.util.List;

/**
 * 绘图文件（_draw.xml）的根节点 pages：页数、当前页和各页
 */
public class PagesRecord {

	/**
	 * Both counts are text as read. Convert them with a fallback: stringToInt("3", 0) gives 3, and
	 * stringToInt(null, 0) gives 0.
	 */
	private String total;
	private String currentPage;
	private List<PageRecord> pageRecordList;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public List<PageRecord> getPageRecordList() {
		return pageRecordList;
	}

	public void setPageRecordList(List<PageRecord> pageRecordList) {
		this.pageRecordList = pageRecordList;
	}
}
