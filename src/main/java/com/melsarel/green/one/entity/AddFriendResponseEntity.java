/*
 * Response type that extends BaseResponseEntity and carries one nested Infos payload, which in
 * turn wraps a single UserDetailInfosModel.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

public class AddFriendResponseEntity extends BaseResponseEntity {
	
	private Infos content;
	
	public Infos getContent() {
		return content;
	}

	public void setContent(Infos content) {
		this.content = content;
	}


	/**
	 * Static nested class, so an Infos can be built and filled on its own, without an enclosing
	 * response instance.
	 */
	public static class Infos{
		private UserDetailInfosModel userDetail;

		public UserDetailInfosModel getUserDetail() {
			return userDetail;
		}

		public void setUserDetail(UserDetailInfosModel userDetail) {
			this.userDetail = userDetail;
		}
		
		
	}

}
