/*
 * Holds a database name, a schema version and the AbstractBaseModel classes that make up its
 * tables. The constructor goes through the setters, so an empty name or a version below 1 is
 * rejected with IllegalArgumentException.
 */
package com.melsarel.green.one.lib.util.database;

import com.melsarel.green.one.lib.util.StringUtil;

import java.util.ArrayList;

public class DBConfig {

	private ArrayList<Class<? extends AbstractBaseModel>> dbTables;
	private String dbName;
	private int dbVersion;

	public ArrayList<Class<? extends AbstractBaseModel>> getDbTables() {
		return dbTables;
	}

	public void setDbTables(ArrayList<Class<? extends AbstractBaseModel>> dbTables) {
		// The list is stored as passed, with no null check, so later changes made by the caller
		// are seen here.
		this.dbTables = dbTables;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		if (StringUtil.isEmpty(dbName))
			throw new IllegalArgumentException("db name can't be null or \"\"");
		this.dbName = dbName;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(int dbVersion) {
		if (dbVersion < 1)
			throw new IllegalArgumentException("db Version must be >= 1, was " + dbVersion);
		this.dbVersion = dbVersion;
	}

	public DBConfig(String dbName, int dbVersion, ArrayList<Class<? extends AbstractBaseModel>> dbTables) {
		setDbName(dbName);
		setDbVersion(dbVersion);
		setDbTables(dbTables);
	}

}
