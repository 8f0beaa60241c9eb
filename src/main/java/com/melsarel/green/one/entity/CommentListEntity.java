/*
 * Holds a list of CommentEntity with totalCount as its own field, so totalCount can differ from
 * the list's size.
 */
package com.melsarel.green.one.entity;

import java.util.List;

import java.io.Serializable;

public class CommentListEntity implements Serializable {

	private List<CommentEntity> list;
	private int totalCount;

	public List<CommentEntity> getList() {
		return list;
	}

	public void setList(List<CommentEntity> list) {
		this.list = list;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
