/*
 * Opens SQLite databases described by a DBConfig through one SQLiteOpenHelper per database name,
 * kept in a static map that every DataBaseHelper instance shares. openDatabase looks up or creates
 * the helper and returns its readable or writable handle. The first open of a name makes the
 * nested helper run onCreate, onUpgrade or onDowngrade, whichever the stored version calls for.
 * Creating and dropping tables is driven by the model classes the config lists, each producing its
 * own SQL, while upgrades are written by hand for each database name.
 */
package com.obvifen.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obvifen.base.commons.SharedPreferenceUtil;
import com.obvifen.base.exceptions.ExceptionUtil;
import com.obvifen.base.log.LogMan;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBaseHelper {

	private static final String TAG = DataBaseHelper.class.getSimpleName();

	private DBConfig mConfig;

	/**
	 * Keyed by database name, so a later config with the same name reuses the first helper and
	 * that helper's DBConfig.
	 */
	private static HashMap<String, DatabaseHelper> mDatabaseHelperMap = new HashMap<String, DatabaseHelper>();

	/**
	 * Static and overwritten by each constructor call; the nested helper's onUpgrade reads it to
	 * remove a stored preference.
	 */
	private static Context mContext;

	public DataBaseHelper(Context context, DBConfig config) {
		mConfig = config;
		mContext = context;
	}

	/**
	 * 获得一个可用的数据源连接
	 *
	 * @param isWrite 是否以可写方式打开
	 */
	public SQLiteDatabase openDatabase(Context ctx, boolean isWrite) {
		// Locks on the static TAG string, so opens and closes are serialized across all instances
		// rather than per object.
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = null;
			DatabaseHelper mDatabaseHelper = mDatabaseHelperMap.get(mConfig.getDbName());
			try {
				if (mDatabaseHelper == null) {
					// The ctx argument only matters here, on the first open of this database name.
					mDatabaseHelper = new DatabaseHelper(ctx, mConfig);
					mDatabaseHelperMap.put(mConfig.getDbName(), mDatabaseHelper);
				}
				if (isWrite) {
					mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
				} else {
					mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();
				}
			} catch (SQLiteDatabaseCorruptException e) {
				LogMan.writeToSdCard(TAG, ExceptionUtil.getThrowableMessage(e));
				SharedPreferenceUtil.setBooleanValue(ctx, "needResetSyncTime", true);
				if (isWrite) {
					mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
				} else {
					mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();
				}
			}

			return mSQLiteDatabase;
		}
	}

	/**
	 * 关闭数据库连接
	 */
	public void closeDatabase(SQLiteDatabase mSQLiteDatabase) {
		synchronized (TAG) {
			if (mSQLiteDatabase != null) {
				mSQLiteDatabase.close(); // 关闭数据库对象
			}
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String TAG = DatabaseHelper.class.getSimpleName();

		private DBConfig mDataConfig;

		DatabaseHelper(Context context, DBConfig dataConfig) {
			// No cursor factory; the version from the config decides which lifecycle callback runs
			// when the database is first opened.
			super(context, dataConfig.getDbName(), null, dataConfig.getDbVersion());
			mDataConfig = dataConfig;
			Log.i(TAG, mDataConfig.getDbName());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@SuppressWarnings({ "unused", "deprecation" })
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any exception below is only printed, so a failing step skips the rest of its branch
			// while onUpgrade still returns normally.
			try {
				// Branches on database name; column additions are guarded by isExistField so a
				// column already present is not added again.
				if ("parent.db".equals(mDataConfig.getDbName())) {
					// For parent.db the CONTENT column is checked on every upgrade, whatever the
					// versions.
					if (!isExistField(db, "AlarmNotifyEntity", "CONTENT")) {
						String updateSql = "alter table AlarmNotifyEntity add CONTENT TEXT";
						db.execSQL(updateSql);
					}
					/** 增加消息列表字段 */
					if (oldVersion <= 2 && newVersion == 3) {
						if (!isExistField(db, "AlarmNotifyEntity", "DETAIL")) {
							String updateSql = "alter table AlarmNotifyEntity add DETAIL TEXT";
							db.execSQL(updateSql);
						}
						if (!isExistField(db, "AlarmNotifyEntity", "WARNID")) {
							String updateSql = "alter table AlarmNotifyEntity add WARNID INTEGER";
							db.execSQL(updateSql);
						}
					}

				} else if("txtw_touch_reading.db".equals(mDataConfig.getDbName())) {
					if (oldVersion < 2 && !isExistField(db, "EBookEntity", "STAGE")) {
						String uSql = "alter table EBookEntity add STAGE INT default 0";
						db.execSQL(uSql);
					}
				} else if("download.db".equals(mDataConfig.getDbName())) {
					if (oldVersion < 2) {
						// Removes every row of DownloadEntity; the table itself remains.
						db.delete("DownloadEntity", " 1 = 1 ", null);
					}
				} else {
					LogMan.writeToSdCard("onUpgrade", "oldVersion ： " + oldVersion + ", newVersion ： " + newVersion);
					// Example: upgrading from 3 to 7 runs every block below (two column additions,
					// both table drops with the preference removal, the ScreenLockShowAppEntity
					// drop and both later columns); from 5 only the last two blocks run, from 6
					// only the website statistics column.
					if (oldVersion < 4) {
						if (!isExistField(db, "LocationEntity", "RADIUS")) {
							String updateSql = "alter table LocationEntity add RADIUS FLOAT";
							db.execSQL(updateSql);
						}
						if (!isExistField(db, "ParentSetEntity", "UPDATETIME")) {
							String updateSql = "alter table ParentSetEntity add UPDATETIME TEXT";
							db.execSQL(updateSql);
						}
					}
					// 删除旧的时间点表
					if (oldVersion < 4) {
						String updateSql = "DROP TABLE IF EXISTS TimeFamilyEntity";
						db.execSQL(updateSql);
						updateSql = "DROP TABLE IF EXISTS TimeSchoolEntity";
						db.execSQL(updateSql);
						// Uses the outer class's static context, set by the most recent
						// DataBaseHelper constructor.
						SharedPreferenceUtil.remove(mContext, "schoolLastGetTime");
					}
					// Uses <= 4, unlike the blocks above, so version 4 databases also drop this
					// table.
					if (oldVersion <= 4) {
						String updateSql = "DROP TABLE IF EXISTS ScreenLockShowAppEntity";
						db.execSQL(updateSql);
					}
					// 增加审核状态字段
					if (oldVersion < 6 && !isExistField(db, "ApplicationInfo", "reviewStatusFamily")) {
						String updateSql = "alter table ApplicationInfo add reviewStatusFamily INTEGER default 0";
						db.execSQL(updateSql);
					}
					// 网址统计增加更新记录时间
					if (oldVersion < 7 && !isExistField(db, "WebsiteStatisticsEntity", "UPDATETIME")) {
						String updateSql = "alter table WebsiteStatisticsEntity add UPDATETIME TEXT";
						db.execSQL(updateSql);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@SuppressWarnings({ "unused", "deprecation" })
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogMan.writeToSdCard("TxtwOnDowngrade", "oldVersion ： " + oldVersion + ", newVersion ： " + newVersion);
			// Drops every configured table and recreates it empty, so stored rows are lost on any
			// downgrade.
			deleteTable(db);
			onCreate(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		private boolean isExistTable(SQLiteDatabase db, String strTableName) {
			Cursor cursor = null;
			StringBuilder sb = new StringBuilder();
			// Table name is concatenated into the selection; a failed query or an absent row
			// yields false, and the cursor is always closed.
			sb.append("name = '").append(strTableName).append("'");
			try {
				cursor = db.query("sqlite_master", null, sb.toString(), null, null, null, null);

				return cursor.getCount() > 0 ? true : false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		private boolean isExistField(SQLiteDatabase db, String strTableName, String strFieldName) {
			Cursor cursor = null;
			StringBuilder sb = new StringBuilder();
			// Example: table AlarmNotifyEntity and field DETAIL give name = 'AlarmNotifyEntity'
			// AND sql LIKE '%DETAIL%', true when the stored CREATE text contains the field name
			// anywhere.
			sb.append("name = '").append(strTableName).append("' AND sql LIKE '%").append(strFieldName).append("%'");
			try {
				cursor = db.query("sqlite_master", null, sb.toString(), null, null, null, null);

				return cursor.getCount() > 0 ? true : false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		/**
		 * 拼写创建所有表语句，并执行
		 */
		private void createTable(SQLiteDatabase db) {
			String sqlString = "";
			// A null or empty table list creates nothing.
			ArrayList<Class<? extends AbstractBaseModel>> daos = mDataConfig.getDbTables();
			if (daos != null && !daos.isEmpty()) {
				for (Class<? extends AbstractBaseModel> cls : daos) {
					AbstractBaseModel model = null;
					try {
						// Each class needs an accessible no-arg constructor; a reflection failure
						// skips only that class, while an SQL error from execSQL is not caught and
						// leaves onCreate.
						model = cls.newInstance();
						sqlString = model.generateCreateSqlstatement();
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
		}

		/**
		 * 拼写删除所有表语句，并执行
		 */
		private void deleteTable(SQLiteDatabase db) {
			String sqlString = "";
			ArrayList<Class<? extends AbstractBaseModel>> daos = mDataConfig.getDbTables();
			if (daos != null && !daos.isEmpty()) {
				for (Class<? extends AbstractBaseModel> cls : daos) {
					AbstractBaseModel model = null;
					try {
						// Same reflection pattern as createTable, with reflection failures skipped
						// silently.
						model = cls.newInstance();
						sqlString = model.generateDeleteSqlstatement();
						db.execSQL(sqlString);
					} catch (IllegalAccessException e) {
					} catch (InstantiationException e) {

					}
				}
			}
		}
	}
}
