/*
 * Response wrapper whose content is the list of groups as GroupsModel entries.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupsModel;

import java.util.List;

/**
 * 群组列表 实体类
 */
public class GetGroupsListResponseEntity extends BaseResponseEntity {

	private List<GroupsModel> content;
	public List<GroupsModel> getContent() {
		return content;
	}

	public void setContent(List<GroupsModel> content) {
		this.content = content;
	}

}
