/*
 * A single lazily created factory that turns an operation code into a new SQL builder. INSERT,
 * SELECT, DELETE and UPDATE, numbered 0 to 3, each map to their own builder class. Every call
 * creates a fresh builder, so no builder object is shared between callers.
 */
package com.melsarel.green.one.lib.thinkandroid.util.db.util;

import com.melsarel.green.one.lib.thinkandroid.util.db.util.sql.TADeleteSqlBuilder;
import com.melsarel.green.one.lib.thinkandroid.util.db.util.sql.TAInsertSqlBuilder;
import com.melsarel.green.one.lib.thinkandroid.util.db.util.sql.TAQuerySqlBuilder;
import com.melsarel.green.one.lib.thinkandroid.util.db.util.sql.TASqlBuilder;
import com.melsarel.green.one.lib.thinkandroid.util.db.util.sql.TAUpdateSqlBuilder;

/**
 * 管理SqlBuilder实例的Factory
 */
public class TASqlBuilderFactory {
	
	public static final int INSERT = 0;
	public static final int SELECT = 1;
	public static final int DELETE = 2;
	public static final int UPDATE = 3;
	private static TASqlBuilderFactory instance;
	
	public static TASqlBuilderFactory getInstance() {
		if (instance == null) {
			instance = new TASqlBuilderFactory();
		}
		return instance;
	}
	
	/**
	 * @param i
	 * @return 取得Builder实例
	 */
	public synchronized TASqlBuilder getSqlBuilder(int i) {
		TASqlBuilder ret = null;
		switch (i) {
		case INSERT:
			ret = new TAInsertSqlBuilder();
			break;
		case SELECT:
			ret = new TAQuerySqlBuilder();
			break;
		case DELETE:
			ret = new TADeleteSqlBuilder();
			break;
		case UPDATE:
			ret = new TAUpdateSqlBuilder();
			break;
		}
		// A code outside 0 to 3 matches no case and returns null, so callers passing an unchecked
		// int must test the result.
		return ret;
	}
}
