/*
 * Response whose content is a holder named Friends that wraps one list of UserDetailInfosModel.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.util.List;

public class SearchUserResponseEntity extends BaseResponseEntity{
	private Friends content;

	public Friends getContent() {
		return content;
	}

	public void setContent(Friends content) {
		this.content = content;
	}

	/**
	 * Same friends list shape as SearchGroupAndUserResponseEntity.ResultContent, but without the
	 * groups list.
	 */
	public static class Friends {
		private List<UserDetailInfosModel> friends;

		public List<UserDetailInfosModel> getFriends() {
			return friends;
		}

		public void setFriends(List<UserDetailInfosModel> friends) {
			this.friends = friends;
		}		
	}
}
