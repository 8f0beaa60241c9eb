/*
 * Typed BaseDao for UserDetailInfosModel rows; the constructor only hands its context and entity
 * class to BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

/**
 * 用户详细信息Dao
 * 
 * 
 */
public class UserDetailInfosDao extends BaseDao<UserDetailInfosModel> {

	@SuppressWarnings("rawtypes")
	public UserDetailInfosDao(Context context, Class<UserDetailInfosModel> clazz) {
		super(context, clazz);
	}
}
