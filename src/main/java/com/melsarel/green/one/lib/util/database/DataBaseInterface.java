/*
 * Declares a generic data-access contract for rows of type T keyed by a Serializable PK: insert,
 * update, delete, count and queries driven by SQL selection strings or raw SQL. It also declares
 * batch forms that take lists of objects and where-clauses. OPERATION_AND and OPERATION_OR supply
 * the connectives used to join selection parts.
 */
package com.melsarel.green.one.lib.util.database;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface DataBaseInterface<T, PK extends Serializable> {
	public static final String OPERATION_AND = "and";
	public static final String OPERATION_OR = "or";

	public long add(T pojo) throws Exception;
	
	public List<Map<String, Object>> query(String sql, String[] selectionArgs);

	public List<T> query(String[] projection, String selection,
			String[] selectionArgs, String sortOrder, String having,
			String groupBy, String limit);

	/**
	 * Same parameters as the query above, but declared to throw Exception, so callers must handle
	 * failures.
	 */
	public List<T> query2(String[] projection, String selection,
			String[] selectionArgs, String sortOrder, String having,
			String groupBy, String limit) throws Exception;

	public int update(T pojo, String selection) throws Exception;

	public int delete(String selection) throws Exception;

	public int getCount(String selection);
	
    public void clear();
    
	public long addNotRepeat(T pojo, String selection) throws Exception;
	
	public int update(Map<String, Object> map, String whereClause);
	
	public int sqlCmd(String sql);
	public int addAll(List<T> pojos) throws Exception;

    public int updateAll(List<T> pojos, List<String> whereClauses) throws Exception;

	public int addNotRepeatAll(List<T> pojos,List<String> whereClauses) throws Exception;

	public int deleteAll(List<String> whereClauses) throws Exception;

}
