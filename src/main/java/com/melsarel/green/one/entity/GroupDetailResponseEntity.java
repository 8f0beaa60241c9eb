/*
 * Describes one group as a BaseResponseEntity whose content is a nested ResponseContent object.
 * ResponseContent gathers the group's identifiers, name and description, status, avatar
 * references, registration time and a list of managers as UserDetailInfosModel entries. Every
 * field is a plain property with a getter and setter and no checks, so values pass through exactly
 * as set.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.util.List;

public class GroupDetailResponseEntity extends BaseResponseEntity {
	private ResponseContent content;

	public ResponseContent getContent() {
		return content;
	}

	public void setContent(ResponseContent content) {
		this.content = content;
	}

	/**
	 * Static nested, so it can be created without an enclosing GroupDetailResponseEntity instance.
	 */
	public static class ResponseContent {
		/**
		 * The numeric groupId and the string huanxinId and groupCode are separate fields; nothing
		 * here keeps them consistent with each other.
		 */
		private int groupId;
		private String groupName;
		private String groupDesc;
		private int createUserId;
		private String groupCode;
		private String validation;
		private String authentication;
		private String huanxinId;
		private String status;
		/**
		 * A String, not a number, so arithmetic or ordering by group size needs parsing first and
		 * fails on non-numeric text.
		 */
		private String memberCount;
		private String groupFigureUrl;
		private String groupFigureId;
		/**
		 * A long with no unit recorded here; it defaults to 0 when never set.
		 */
		private long regDate;
		/**
		 * Null until setGroupManagers is called, since there is no default empty list, so iterate
		 * only after a null check.
		 */
		private List<UserDetailInfosModel> groupManagers;
		public List<UserDetailInfosModel> getGroupManagers() {
			return groupManagers;
		}

		public void setGroupManagers(List<UserDetailInfosModel> groupManagers) {
			this.groupManagers = groupManagers;
		}

		public int getGroupId() {
			return groupId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getGroupDesc() {
			return groupDesc;
		}

		public void setGroupDesc(String groupDesc) {
			this.groupDesc = groupDesc;
		}

		public int getCreateUserId() {
			return createUserId;
		}

		public void setCreateUserId(int createUserId) {
			this.createUserId = createUserId;
		}

		public String getGroupCode() {
			return groupCode;
		}

		public void setGroupCode(String groupCode) {
			this.groupCode = groupCode;
		}

		public String getValidation() {
			return validation;
		}

		public void setValidation(String validation) {
			this.validation = validation;
		}

		public String getAuthentication() {
			return authentication;
		}

		public void setAuthentication(String authentication) {
			this.authentication = authentication;
		}

		public String getHuanxinId() {
			return huanxinId;
		}

		public void setHuanxinId(String huanxinId) {
			this.huanxinId = huanxinId;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getGroupFigureUrl() {
			return groupFigureUrl;
		}

		public void setGroupFigureUrl(String groupFigureUrl) {
			this.groupFigureUrl = groupFigureUrl;
		}

		public String getGroupFigureId() {
			return groupFigureId;
		}

		public void setGroupFigureId(String groupFigureId) {
			this.groupFigureId = groupFigureId;
		}

		public String getMemberCount() {
			return memberCount;
		}

		public void setMemberCount(String memberCount) {
			this.memberCount = memberCount;
		}

		public long getRegDate() {
			return regDate;
		}

		public void setRegDate(long regDate) {
			this.regDate = regDate;
		}
	}
}
