/*
 * Response wrapper whose content is the single GroupsModel holding one group's detailed
 * information.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;

/**
 * 获群详细信息实体类
 */

public class GetGroupDetailInfosResponseEntity extends BaseResponseEntity {
	private GroupsModel content;

	public GroupsModel getContent() {
		return content;
	}

	public void setContent(GroupsModel content) {
		this.content = content;
	}
}
