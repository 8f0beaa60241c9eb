/*
 * Typed BaseDao for GroupsModel rows; the constructor only hands its context and class to BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.GroupsModel;

/**
 * 群组Dao
 * 
 * 
 */
public class GroupsDao extends BaseDao<GroupsModel> {

	@SuppressWarnings("rawtypes")
	public GroupsDao(Context context, Class<GroupsModel> clazz) {
		super(context, clazz);
	}
}
