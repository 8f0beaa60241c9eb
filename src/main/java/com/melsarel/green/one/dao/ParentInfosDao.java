/*
 * BaseDao bound to ParentsModel records; the constructor just hands the context and entity class
 * to BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.ParentsModel;

/**
 * 家长对应的dao
 * 
 *
 */
public class ParentInfosDao extends BaseDao<ParentsModel>{
	
	@SuppressWarnings("rawtypes")
	public ParentInfosDao(Context context, Class<ParentsModel> clazz) {
		super(context, clazz);
	}
}
