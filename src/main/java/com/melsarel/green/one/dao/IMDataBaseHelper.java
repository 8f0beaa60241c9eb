/*
 * Opens a per-user SQLite database through ORMLite, using a single shared helper built on the
 * first call to getHelper. The file name joins the stored username with a fixed suffix, so each
 * login name gets its own database file. onCreate builds the tables, and adds three more only when
 * the current user's role id is 2. onUpgrade drops the same set and calls onCreate again. getDao
 * hands out Dao objects from a map that lasts until release, which also drops the shared instance
 * so the next getHelper opens a fresh helper.
 */
package com.melsarel.green.one.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvifen.micro.record.model.Weike;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.db.AreasModel;
import com.melsarel.green.one.entity.db.FavEmojiPathModel;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.NewFriendsModel;
import com.melsarel.green.one.entity.db.NotebookModel;
import com.melsarel.green.one.entity.db.OnlineEmojiDetailModel;
import com.melsarel.green.one.entity.db.PageModel;
import com.melsarel.green.one.entity.db.ParentsModel;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class IMDataBaseHelper extends OrmLiteSqliteOpenHelper {

	// 数据库版本号
	private static final int DB_VERSION = 46;

	// 数据库名
	private static final String DATABASE_NAME = "_green_one.db";

	/**
	 * Cache of Dao objects keyed by simple class name, filled by getDao and emptied by release.
	 */
	private Map<String, Dao> daos = new HashMap<String, Dao>();

	private static final String TAG = "IMDataBaseHelper";

	private static IMDataBaseHelper instance;

	private IMDataBaseHelper(Context context, String username) {
		// For example, a stored username "u1" gives the file "u1_green_one.db". Raising DB_VERSION
		// makes existing files go through onUpgrade.
		super(context, username + DATABASE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			// Each createTable throws on failure, which lands in the catch below and skips every
			// table after it.
			TableUtils.createTable(connectionSource, FriendsModel.class);
			TableUtils.createTable(connectionSource, UserDetailInfosModel.class);
			TableUtils.createTable(connectionSource, GroupsModel.class);
			TableUtils.createTable(connectionSource, UserCenterBaseInfosModel.class);
			TableUtils.createTable(connectionSource, AreasModel.class);
			TableUtils.createTable(connectionSource, GroupMembersModel.class);
			TableUtils.createTable(connectionSource, NewFriendsModel.class);
			TableUtils.createTable(connectionSource, FavEmojiPathModel.class);
			TableUtils.createTable(connectionSource,
					OnlineEmojiDetailModel.class);
			TableUtils.createTable(connectionSource,
					Weike.class);
			// The role is read from the user center when the tables are built, so the
			// role-specific tables exist only if the user held role 2 at that moment.
			int roleId = UserCenterControl.getInstance().getUserCenterEntity()
					.getRoleId();
			// 仅角色2需要以下表
			if (roleId == 2) {
				TableUtils.createTable(connectionSource, ParentsModel.class);
				TableUtils.createTable(connectionSource, NotebookModel.class);
				TableUtils.createTable(connectionSource, PageModel.class);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Upgrades keep no data, because every table is dropped and then rebuilt by onCreate.
			// The true flag makes ORMLite ignore drop errors, such as a table that was never
			// created.
			TableUtils.dropTable(connectionSource, FriendsModel.class, true);
			TableUtils.dropTable(connectionSource, UserDetailInfosModel.class,
					true);
			TableUtils.dropTable(connectionSource, GroupsModel.class, true);
			TableUtils.dropTable(connectionSource, UserCenterBaseInfosModel.class,
					true);
			TableUtils.dropTable(connectionSource, AreasModel.class, true);
			TableUtils.dropTable(connectionSource, GroupMembersModel.class,
					true);
			TableUtils.dropTable(connectionSource, NewFriendsModel.class, true);
			TableUtils.dropTable(connectionSource, FavEmojiPathModel.class,
					true);
			TableUtils.dropTable(connectionSource,
					OnlineEmojiDetailModel.class, true);
			TableUtils.dropTable(connectionSource,
					Weike.class, true);

			// Role-2 tables are dropped only when the current role is 2, matching the set onCreate
			// builds.
			int roleId = UserCenterControl.getInstance().getUserCenterEntity()
					.getRoleId();
			if (roleId == 2) {
				TableUtils.dropTable(connectionSource, ParentsModel.class, true);
				TableUtils.dropTable(connectionSource, NotebookModel.class,
						true);
				TableUtils.dropTable(connectionSource, PageModel.class, true);
			}
			// Rebuilding after the drops gives an upgraded database the same schema a fresh
			// install gets.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static IMDataBaseHelper getHelper() {
		// The null check runs once outside the lock and again inside it, so later callers skip
		// locking and only one helper is built.
		if (instance == null) {
			synchronized (TAG) {
				if (instance == null) {
					instance = new IMDataBaseHelper(BaseApplication
							.getInstance().getAppContext(), SharedPreferenceUtil
							.getString(BaseApplication.getInstance()
									.getAppContext(),
									"username", ""));
				}
			}
		}
		return instance;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	synchronized public Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		// Because entries are keyed by simple name, two classes with the same simple name would
		// share whichever Dao was cached first.
		String className = clazz.getSimpleName();
		if (daos.containsKey(className)) {
			dao = daos.get(className);
		}
		// A cached entry is reused; otherwise ORMLite builds the Dao and it is stored for later
		// calls.
		if (dao == null) {
			dao = super.getDao(clazz);
			daos.put(className, dao);
		}
		return dao;
	}

	/**
	 * 清空Dao缓存并释放单例
	 */
	public void release() {
		// Afterwards getHelper builds a new helper and reads the username again, so a different
		// stored user opens a different file.
		daos.clear();
		instance = null;
	}
}
