/*
 * Typed BaseDao for FriendsModel rows; the constructor only passes its context and entity class
 * upward.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.FriendsModel;

/**
 * 好友列表Dao
 * 
 * 
 */
public class FriendsDao extends BaseDao<FriendsModel> {

	@SuppressWarnings("rawtypes")
	public FriendsDao(Context context, Class<FriendsModel> clazz) {
		super(context, clazz);
	}
}
