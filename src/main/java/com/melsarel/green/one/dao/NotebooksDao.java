/*
 * Typed BaseDao for NotebookModel rows; the constructor only hands its context and class to
 * BaseDao.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.melsarel.green.one.entity.db.NotebookModel;

/**
 * 笔记本表对应的Dao
 * 
 *
 */
public class NotebooksDao extends BaseDao<NotebookModel>{
	@SuppressWarnings("rawtypes")
	public NotebooksDao(Context context, Class<NotebookModel> clazz) {
		super(context, clazz);
	}
}
