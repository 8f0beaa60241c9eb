/*
 * Declares the data-access contract for entity type T keyed by a serializable PK. It covers single
 * and batch inserts, inserts guarded by a selection, selection-based updates and deletes,
 * structured and raw-SQL queries, counting, clearing and raw commands. query2 has the same
 * parameters as query but declares Exception.
 */
package com.obvifen.base.database;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface DataBaseInterface<T, PK extends Serializable> {

	/**
	 * Plain SQL keywords for joining selection clauses.
	 */
	String OPERATION_AND = "and";

	String OPERATION_OR = "or";

	///////////////////// Add Methods ///////////////////////
	/**
	 * 添加数据
	 */
	public abstract long add(T entity) throws Exception;

	/**
	 * 添加数据
	 */
	public abstract int addAll(List<T> entities) throws Exception;

	/**
	 * 防重复添加数据
	 */
	public abstract long addNotRepeat(T entity, String selection) throws Exception;

	/**
	 * 防重复添加数据
	 */
	public abstract int addNotRepeatAll(List<T> entities, List<String> selections) throws Exception;

	///////////////////// Update Methods /////////////////////
	/**
	 * 组合查询方法更新数据
	 */
	public abstract int update(T entity, String selection) throws Exception;

	/**
	 * 组合查询方法更新数据
	 */
	public abstract int updateAll(List<T> entities, List<String> selections) throws Exception;

	/**
	 * 更新指定字段值域
	 */
	public abstract int update(Map<String, Object> values, String whereClause);

	///////////////////// Delete Methods ////////////////////

	/**
	 * 组合删除方法删除数据
	 */
	public abstract int delete(String selection) throws Exception;

	/**
	 * 组合删除方法删除数据
	 */
	public abstract int deleteAll(List<String> selections) throws Exception;

	///////////////////// Query Methods /////////////////////

	/**
	 * 组合查询数据
	 */
	public abstract List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

	/**
	 * 组合查询数据(抛异常)
	 */
	public abstract List<T> query2(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) throws Exception;

	/**
	 * 原生sql查询
	 */
	@SuppressWarnings("javadoc")
	public abstract List<Map<String, Object>> query(String sql, String[] selectionArgs);

	///////////////////// Other Methods /////////////////////

	/**
	 * 清空表数据
	 */
	public abstract void clear();

	/**
	 * 获取记录数
	 */
	public abstract int getCount(String selection);

	/**
	 * 原生sql操作
	 */
	public abstract int sqlCmd(String sql);
}
