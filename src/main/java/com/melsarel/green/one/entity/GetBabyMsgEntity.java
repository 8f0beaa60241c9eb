/*
 * Response wrapper whose content is a list of BabyMsgEntity messages.
 */
package com.melsarel.green.one.entity;

import java.util.List;

/**
 * 获取系统消息
 */
public class GetBabyMsgEntity extends BaseResponseEntity{
	private List<BabyMsgEntity> content;

	public List<BabyMsgEntity> getContent() {
		return content;
	}

	public void setContent(List<BabyMsgEntity> content) {
		this.content = content;
	}

}
