/*
 * Creates and versions the SQLite database behind the user content provider, which holds a single
 * table of login records. The column-name constants are public so that the provider and its
 * callers build queries with the same names. Any version upgrade drops the table and creates it
 * again, so every stored row is lost.
 */
package com.obvifen.lib.data.provider.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDataOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "user_provider";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on devices that already have the
	 * database, and onUpgrade wipes the table.
	 */
	private static final int DB_VERSION = 2;
	public static final String TABLE_NAME = "auth";
	
	public static final String INDEX_USER_ID = "uid";
	public static final String INDEX_USER_TOKEN = "token";
	public static final String INDEX_LOGIN_APP = "login_app";
	public static final String INDEX_LOGIN_USER_NAME = "user_name";
	public static final String INDEX_LOGIN_USER_PWD = "user_pwd";
	public static final String INDEX_LOGIN_STATE = "login_state";
	public static final String INDEX_IN_CLASS = "in_class";

	public UserDataOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only login_state and in_class are declared integer. The other columns have no declared
		// type, so SQLite stores their values as given. The id column is filled automatically when
		// a row is inserted without one.
		db.execSQL("create table "
				+ TABLE_NAME
				+ "(id integer primary key autoincrement not null,"
				+ INDEX_USER_ID
				+ " ,"
				+ INDEX_USER_TOKEN
				+ " ,"
				+ INDEX_LOGIN_APP
				+ " ,"
				+ INDEX_LOGIN_USER_NAME
				+ " ,"
				+ INDEX_LOGIN_USER_PWD
				+ " ,"
				+ INDEX_LOGIN_STATE
				+ " integer , "
				+ INDEX_IN_CLASS
				+ " integer " 
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped before onCreate runs again. An upgrade from 1 to 2 therefore leaves
		// an empty table, not migrated rows.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
