/*
 * BaseDao bound to NewFriendsModel records; the constructor passes the context and entity class
 * straight to BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.NewFriendsModel;

/**
 * 新朋友消息表
 * 
 * 
 */
public class NewFriendsDao extends BaseDao<NewFriendsModel> {

	@SuppressWarnings("rawtypes")
	public NewFriendsDao(Context context, Class<NewFriendsModel> clazz) {
		super(context, clazz);
	}
}
