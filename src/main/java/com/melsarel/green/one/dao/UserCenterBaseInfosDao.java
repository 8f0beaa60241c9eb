/*
 * BaseDao specialised to UserCenterBaseInfosModel records; the constructor simply passes the
 * context and entity class straight to BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;

/**
 * 用户基本信息Dao
 * 
 * 
 */
public class UserCenterBaseInfosDao extends BaseDao<UserCenterBaseInfosModel> {

	@SuppressWarnings("rawtypes")
	public UserCenterBaseInfosDao(Context context, Class<UserCenterBaseInfosModel> clazz) {
		super(context, clazz);
	}
}
