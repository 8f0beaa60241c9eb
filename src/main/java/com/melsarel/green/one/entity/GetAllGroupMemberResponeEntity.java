/*
 * Response wrapper that lists members for several groups at once. Each GroupMember pairs a group
 * id with that group's list of GroupMembersModel entries.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.GroupMembersModel;

import java.util.List;

/**
 * 获取所有群成员返回  实体类
 */
public class GetAllGroupMemberResponeEntity extends BaseResponseEntity{
	private List<GroupMember> content;

	public List<GroupMember> getContent() {
		return content;
	}

	public void setContent(List<GroupMember> content) {
		this.content = content;
	}
	
	/**
	 * This class is static, so a GroupMember can be created on its own without an outer response
	 * instance.
	 */
	public static class GroupMember{
		private int groupId;
		private List<GroupMembersModel> members;
		public int getGroupId() {
			return groupId;
		}
		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}
		public List<GroupMembersModel> getMembers() {
			return members;
		}
		public void setMembers(List<GroupMembersModel> members) {
			this.members = members;
		}
		
	}

}
