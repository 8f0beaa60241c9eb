/*
 * Response wrapper for the members of one group chat. The member list sits in content, while the
 * group is identified by both a String hxGroupId and an int groupId carried alongside it.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.util.List;

/**
 * 获取群聊所有成员信息 实体类
 */
public class GetGroupMembersResponseEntity extends BaseResponseEntity {

	/**
	 * The two ids are stored independently, and nothing here checks that they refer to the same
	 * group.
	 */
	private String hxGroupId;
	private int groupId;
	private List<UserDetailInfosModel> content;

	public String getHxGroupId() {
		return hxGroupId;
	}

	public void setHxGroupId(String hxGroupId) {
		this.hxGroupId = hxGroupId;
	}

	public List<UserDetailInfosModel> getContent() {
		return content;
	}

	public void setContent(List<UserDetailInfosModel> content) {
		this.content = content;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

}
