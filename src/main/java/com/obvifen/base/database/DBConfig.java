package com.obvifen.base.database;

import com.obvifen.base.commons.StringUtil;

import java.util.ArrayList;

/**
 * Holds the database name, version and model classes; the list is kept as passed, not copied, and
 * may be null.
 */
public class DBConfig {

	private String dbName;
	private int dbVersion;
	private ArrayList<Class<? extends AbstractBaseModel>> dbTables;

	public ArrayList<Class<? extends AbstractBaseModel>> getDbTables() {
		return dbTables;
	}

	public void setDbTables(ArrayList<Class<? extends AbstractBaseModel>> dbTables) {

		this.dbTables = dbTables;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		if(StringUtil.isEmpty(dbName)){
			throw new IllegalArgumentException("db name can't be null or \"\"");
		}
		this.dbName = dbName;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(int dbVersion) {
		if(dbVersion < 1){
			throw new IllegalArgumentException("db Version " + "must be >= 1, " + "was " + dbVersion);
		}
		this.dbVersion = dbVersion;
	}

	/**
	 * 
	 * @param dbName
	 *            database name, must not be null or empty
	 * @param dbVersion
	 *            database version, must be at least 1
	 * @param dbTables
	 *            all the tables model in this database
	 */
	public DBConfig(String dbName, int dbVersion, ArrayList<Class<? extends AbstractBaseModel>> dbTables) {
		// Going through the setters applies the same name and version checks as later updates.
		this.setDbName(dbName);
		this.setDbVersion(dbVersion);
		this.setDbTables(dbTables);
	}
}
