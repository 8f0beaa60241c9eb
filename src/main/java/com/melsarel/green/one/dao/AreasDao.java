/*
 * Typed BaseDao for AreasModel rows; the constructor only hands its context and entity class to
 * BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.AreasModel;

/**
 * 地区Dao
 * 
 * 
 */
public class AreasDao extends BaseDao<AreasModel> {

	@SuppressWarnings("rawtypes")
	public AreasDao(Context context, Class<AreasModel> clazz) {
		super(context, clazz);
	}
}
