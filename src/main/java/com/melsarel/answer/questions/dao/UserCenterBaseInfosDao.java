/*
 * Binds BaseDao to UserCenterBaseInfosModel; its only code is a constructor that hands the context
 * and entity class to BaseDao.
 */
package com.melsarel.answer.questions.dao;

import com.melsarel.green.one.dao.BaseDao;

import android.content.Context;

import com.melsarel.answer.questions.entity.db.UserCenterBaseInfosModel;

public class UserCenterBaseInfosDao extends BaseDao<UserCenterBaseInfosModel> {
	
	public UserCenterBaseInfosDao(Context context,
			Class<UserCenterBaseInfosModel> clazz) {
		super(context, clazz);
	}
}
