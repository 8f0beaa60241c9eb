/*
 * BaseDao specialised to GroupMembersModel rows; the constructor simply forwards context and
 * entity class to BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.GroupMembersModel;

/**
 * 群成员Dao
 *
 * 
 */
public class GroupMembersDao extends BaseDao<GroupMembersModel> {

	@SuppressWarnings("rawtypes")
	public GroupMembersDao(Context context, Class<GroupMembersModel> clazz) {
		super(context, clazz);
	}
}
