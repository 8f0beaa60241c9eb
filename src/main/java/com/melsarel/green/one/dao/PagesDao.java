/*
 * Typed BaseDao for PageModel rows; the constructor only forwards context and class upward.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.PageModel;

/**
 * 页面表对应的Dao
 * 
 *
 */
public class PagesDao extends BaseDao<PageModel>{
	@SuppressWarnings("rawtypes")
	public PagesDao(Context context, Class<PageModel> clazz) {
		super(context, clazz);
	}
}
