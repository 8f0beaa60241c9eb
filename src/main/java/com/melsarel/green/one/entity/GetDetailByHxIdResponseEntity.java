/*
 * Response wrapper whose content is the single UserDetailInfosModel returned for one group user's
 * detail lookup.
 */
package com.melsarel.green.one.entity;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

/**
 * 获取群用户详细信息 实体类
 */
public class GetDetailByHxIdResponseEntity extends BaseResponseEntity {
	private UserDetailInfosModel content;

	public UserDetailInfosModel getContent() {
		return content;
	}

	public void setContent(UserDetailInfosModel content) {
		this.content = content;
	}
}
