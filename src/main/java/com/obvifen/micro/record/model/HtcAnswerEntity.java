/*
 * Mutable holder for one handwriting answer page. Its fields default to 0, null and false until
 * set.
 */
package com.obvifen.micro.record.model;

/**
 * 手写板作答的一页：页序号、答案文件名及是否已加载到画板
 */
public class HtcAnswerEntity {

	private int pageIndex;
	private String htcAnswer;
	private boolean isLoaded;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getHtcAnswer() {
		return htcAnswer;
	}

	public void setHtcAnswer(String htcAnswer) {
		this.htcAnswer = htcAnswer;
	}

	public boolean getIsLoaded() {
		return isLoaded;
	}

	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
}
