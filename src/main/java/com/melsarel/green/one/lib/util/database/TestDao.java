/*
 * A DataBaseDao for AbstractBaseModel rows with Integer keys; both constructors pass the fixed
 * table name "test", context and config to DataBaseDao.
 */
package com.melsarel.green.one.lib.util.database;

import android.content.Context;

public class TestDao extends DataBaseDao<AbstractBaseModel, Integer> {
	public static final String TABLE_NAME = "test";

	public TestDao(Context context, DBConfig config) {
		this(TABLE_NAME, context, config);
	}

	public TestDao(String tableName, Context context, DBConfig config) {
		super(TABLE_NAME, context, config);
	}
}
