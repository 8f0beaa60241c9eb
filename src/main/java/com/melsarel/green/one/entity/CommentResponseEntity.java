/*
 * Response wrapper whose content field holds a CommentListEntity; it adds nothing else to
 * BaseResponseEntity.
 */
package com.melsarel.green.one.entity;

/**
 * 评论列表实体类
 */

public class CommentResponseEntity extends BaseResponseEntity {

	private CommentListEntity content;

	public CommentListEntity getContent() {
		return content;
	}

	public void setContent(CommentListEntity content) {
		this.content = content;
	}

}
