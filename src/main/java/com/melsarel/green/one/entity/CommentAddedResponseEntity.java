/*
 * Response type extending BaseResponseEntity whose content is one CommentAddedEntity, null until
 * set.
 */
package com.melsarel.green.one.entity;

public class CommentAddedResponseEntity extends BaseResponseEntity {
	private CommentAddedEntity content;

	public CommentAddedEntity getContent() {
		return content;
	}

	public void setContent(CommentAddedEntity content) {
		this.content = content;
	}
}
