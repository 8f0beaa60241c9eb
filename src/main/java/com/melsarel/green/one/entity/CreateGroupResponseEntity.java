/*
 * Response wrapper for group creation that carries the resulting GroupsModel. content is public as
 * well as exposed by the getter and setter, so code can read or replace it directly.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;

/**
 * 创建群 实体类
 */
public class CreateGroupResponseEntity extends BaseResponseEntity {

	public GroupsModel content;

	public GroupsModel getContent() {
		return content;
	}

	public void setContent(GroupsModel content) {
		this.content = content;
	}

}
