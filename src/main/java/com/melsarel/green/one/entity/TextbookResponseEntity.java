/*
 * Carries a server reply whose only payload, content, is a list of textbooks, added to what
 * BaseResponseEntity already holds.
 */
package com.melsarel.green.one.entity;

import java.util.List;

/**
 * 服务器返回获取课本的实体类
 *
 */
public class TextbookResponseEntity extends BaseResponseEntity{

	private List<TextbookEntity> content;

	public List<TextbookEntity> getContent() {
		return content;
	}

	public void setContent(List<TextbookEntity> content) {
		this.content = content;
	}
}
