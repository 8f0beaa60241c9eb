/*
 * Response wrapper whose content is the friend list, given as UserDetailInfosModel entries; it is
 * null until set.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

import java.util.List;

/**
 * 获取好友列表 实体类
 */
public class GetFriendsListResponseEntity extends BaseResponseEntity {

	private List<UserDetailInfosModel> content;

	public List<UserDetailInfosModel> getContent() {
		return content;
	}

	public void setContent(List<UserDetailInfosModel> content) {
		this.content = content;
	}

}
