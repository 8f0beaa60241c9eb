/*
 * Typed BaseDao for StudentHomeworkModel rows; the constructor only forwards its context and
 * entity class to BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.StudentHomeworkModel;

/**
 * 作业对应的dao
 * 
 *
 */
public class StuHomeworkInfosDao extends BaseDao<StudentHomeworkModel>{

	@SuppressWarnings("rawtypes")
	public StuHomeworkInfosDao(Context context, Class<StudentHomeworkModel> clazz) {
		super(context, clazz);
	}
}
