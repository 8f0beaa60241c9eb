/*
 * Binds BaseDao to UserDetailInfosModel from the com.melsarel.green.one.entity.db package, passing
 * the context and entity class straight to BaseDao.
 */
package com.melsarel.answer.questions.dao;

import com.melsarel.green.one.dao.BaseDao;

import android.content.Context;

import com.melsarel.green.one.entity.db.UserDetailInfosModel;

public class UserDetailInfosDao extends BaseDao<UserDetailInfosModel> {
	
	public UserDetailInfosDao(Context context,
			Class<UserDetailInfosModel> clazz) {
		super(context, clazz);
	}
}
