/*
 * Opens SQLite databases described by a DBConfig and keeps one SQLiteOpenHelper per database name
 * in a static map, so every DataBaseHelper for the same name reuses the same helper. openDatabase
 * and closeDatabase lock the same static TAG object, so opening and closing are serialized across
 * instances. The nested helper builds tables on creation by instantiating each configured model
 * class and running the create statement it generates. On downgrade it drops and rebuilds those
 * tables, and on upgrade it adds missing columns after checking the schema text in sqlite_master.
 * If opening throws a corruption exception, it writes a log file, sets the "needResetSyncTime"
 * preference and tries the open once more.
 */
package com.melsarel.green.one.lib.util.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melsarel.green.one.lib.util.ExceptionUtil;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBaseHelper {
    private static final String TAG = DataBaseHelper.class.getSimpleName();
        private DBConfig mConfig;
	/**
	 * Static and keyed by database name, so helpers outlive DataBaseHelper instances; entries are
	 * only ever added.
	 */
	private static HashMap<String, DatabaseHelper> mDatabaseHelperMap = new HashMap<String, DatabaseHelper>();
	/**
	 * Static and overwritten by every constructor; onUpgrade reads it to remove a preference, so
	 * it holds the context from the most recent construction.
	 */
	private static Context mContext;

	public DataBaseHelper(Context context, DBConfig config) {
		this.mConfig = config;
		mContext = context;
	}

	/**
	 * isWriteDb picks getWritableDatabase or getReadableDatabase; the context argument is used
	 * only when no helper exists yet for this name.
	 */
	public SQLiteDatabase openDatabase(Context context, boolean isWriteDb) {
		// TAG is static final, so every instance locks the same object, shared with closeDatabase.
		synchronized (TAG) {
			DatabaseHelper helper = mDatabaseHelperMap.get(mConfig.getDbName());
			try {
				if (helper == null) {
					helper = new DatabaseHelper(context, mConfig);
					mDatabaseHelperMap.put(mConfig.getDbName(), helper);
				}
				if (isWriteDb) {
					return helper.getWritableDatabase();
				} else {
					return helper.getReadableDatabase();
				}
			} catch (SQLiteDatabaseCorruptException e) {
				// The retry below uses the same helper; if it throws again, the exception reaches
				// the caller.
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, ExceptionUtil.getThrowableMessage(e), true);
				SharedPreferenceUtil.setBooleanValue(context, "needResetSyncTime", true);
				if (isWriteDb) {
					return helper.getWritableDatabase();
				} else {
					return helper.getReadableDatabase();
				}
			}
		}
	}

	/**
	 * A null handle is ignored; the cached helper stays in the map after the close.
	 */
	public void closeDatabase(SQLiteDatabase mSQLiteDatabase) {
		synchronized (TAG) {
			if (mSQLiteDatabase != null) {
				mSQLiteDatabase.close();
			}
		}
	}


	/**
	 * SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade from the first getWritableDatabase
	 * or getReadableDatabase call, based on the stored version compared with the configured one.
	 */
	@SuppressLint("NewApi")
	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String TAG = DatabaseHelper.class.getSimpleName();
		private DBConfig mDataConfig;

		DatabaseHelper(Context context, DBConfig dataConfig) {
			super(context, dataConfig.getDbName(), null, dataConfig.getDbVersion());
			this.mDataConfig = dataConfig;
			Log.i(TAG, mDataConfig.getDbName());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// For "parent.db", only the AlarmNotifyEntity CONTENT column is checked, whatever the
			// versions; every other database goes through the oldVersion < 4 steps below.
			if("parent.db".equals(mDataConfig.getDbName())) {
				if(!isExistField(db, "AlarmNotifyEntity", "CONTENT")) {
					String sql = "alter table AlarmNotifyEntity add CONTENT TEXT";
					db.execSQL(sql);
				}
			} else {
				FileUtil.FileLogUtil.writeLogtoSdcard("TxtwOnDowngrade", "oldVersion ： " + oldVersion + ", newVersion ： " + newVersion);

				// For example, upgrading from 3 to 5 runs both blocks, while upgrading from 4 only
				// logs; errors while adding columns are printed and swallowed, so the drops below
				// still run.
				if (oldVersion < 4) { //仅在字段不存在时新增表字段
					try {
						if(!isExistField(db, "LocationEntity", "RADIUS")) {
							String sql = "alter table LocationEntity add RADIUS FLOAT";
							db.execSQL(sql);
						}
						if(!isExistField(db, "ParentSetEntity", "UPDATETIME")) {
							String sql = "alter table ParentSetEntity add UPDATETIME TEXT";
							db.execSQL(sql);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Drops both tables and removes "schoolLastGetTime" through the static context set
				// by the outer constructor; this method does not recreate them.
				if (oldVersion < 4) { //清空上课表
					String sql = "DROP TABLE IF EXISTS TimeFamilyEntity";
					db.execSQL(sql);
					sql = "DROP TABLE IF EXISTS TimeSchoolEntity";
					db.execSQL(sql);
					SharedPreferenceUtil.remove(mContext, "schoolLastGetTime");
				}
			}

		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Logs, drops every configured table, then calls onCreate, so existing rows are lost
			// on any downgrade.
			FileUtil.FileLogUtil.writeLogtoSdcard("TxtwOnDowngrade", "oldVersion ： " + oldVersion + ", newVersion ： " + newVersion);
			deleteTable(db);
			onCreate(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
		
		/**
		 * 判断给定字段在表中是否存在
		 */
		private boolean isExistField(SQLiteDatabase db, String strTableName, String strFieldName) {
			
			Cursor cursor = null;
			StringBuilder sb = new StringBuilder();
			// Matches the field name as a substring of the table's CREATE statement. SQLite LIKE
			// ignores ASCII case, so any column whose name contains it counts. The names are
			// inserted directly into the selection.
			sb.append("name = '").append(strTableName).append("' AND sql LIKE '%").append(strFieldName).append("%'");
			
			try{
				cursor = db.query("sqlite_master", null, sb.toString(), null, null, null, null);
				// A query error is printed and yields false, so the caller then tries the ALTER.
				return cursor.getCount() > 0;
				
			}catch(Exception e){
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			return false;
		}

		/**
		 * 建表
		 */
		private void createTable(SQLiteDatabase db) {
			// Each class needs an accessible no-argument constructor; instantiation failures are
			// logged and that table is skipped, but an execSQL error is not caught here.
			ArrayList<Class<? extends AbstractBaseModel>> tables = mDataConfig
					.getDbTables();
			if (tables == null || tables.isEmpty()) {
				return;
			}
			for (Class<? extends AbstractBaseModel> clz : tables) {
				try {
					AbstractBaseModel bean = clz.newInstance();
					String sqlString = bean.generateCreateSqlstatement();
					System.out.println("sqlString----" + sqlString);
					db.execSQL(sqlString);
				} catch (IllegalAccessException e) {
					System.out.println("sqlString----" + e.toString());
					Log.v(TAG, "IllegalAccessException");
				} catch (InstantiationException e) {
					System.out.println("sqlString----" + e.toString());
					Log.v(TAG, "InstantiationException");
				}
			}
		}

		/**
		 * 删表
		 */
		private void deleteTable(SQLiteDatabase db) {
			// Same pattern with generateDeleteSqlstatement; instantiation failures are skipped
			// silently.
			ArrayList<Class<? extends AbstractBaseModel>> tables = mDataConfig
					.getDbTables();
			if (tables == null || tables.isEmpty()) {
				return;
			}
			for (Class<? extends AbstractBaseModel> clz : tables) {
				try {
					AbstractBaseModel bean = clz.newInstance();
					String sqlString = bean.generateDeleteSqlstatement();
					db.execSQL(sqlString);
				} catch (IllegalAccessException e) {
				} catch (java.lang.InstantiationException e) {
				}
			}
		}
	}
}
