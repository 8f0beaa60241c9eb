/*
 * Wraps an ORMLite Dao for one entity class, looked up afresh from IMDataBaseHelper.getHelper() on
 * every call, and runs equality, LIKE, delete and update statements on named columns. Failures
 * differ by method: getDao turns SQLException into a RuntimeException, queries log and return an
 * empty list, deletes and updates log and return nothing, and updateBuilder(col, value) logs and
 * returns null. Callers therefore cannot tell an empty result from a failed query.
 */
package com.melsarel.green.one.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.melsarel.green.one.lib.util.LLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 各表 Dao 的公共部分：按列名增删改查（ORMLite，当前用户的 IMDataBaseHelper）
 */
public class BaseDao<T> {

	private static final String TAG = "BaseDao";

	protected Context mContext;
	protected Class<T> clazz;

	public BaseDao(Context context, Class<T> clazz) {
		this.mContext = context;
		this.clazz = clazz;
	}

	public IMDataBaseHelper getHelper() {
		return IMDataBaseHelper.getHelper();
	}

	/**
	 * The Dao is fetched on each call rather than cached; the RuntimeException thrown here is not
	 * caught by the SQLException handlers below.
	 */
	@SuppressWarnings("unchecked")
	public Dao<T, Integer> getDao() {
		try {
			return getHelper().getDao(clazz);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A failed insert is only logged, so the caller gets no sign the row was not written.
	 */
	public void add(T t) {
		try {
			getDao().create(t);
		} catch (SQLException e) {
			LLog.e(TAG, "add " + clazz.getSimpleName() + ": " + e);
		}
	}

	public List<T> quaryForAll() {
		try {
			return getDao().queryForAll();
		} catch (SQLException e) {
			LLog.e(TAG, "queryForAll " + clazz.getSimpleName() + ": " + e);
			return new ArrayList<T>();
		}
	}

	public List<T> queryBuilder(String col, Object value) {
		try {
			return getDao().queryBuilder().where().eq(col, value).query();
		} catch (SQLException e) {
			LLog.e(TAG, "query " + clazz.getSimpleName() + ": " + e);
			return new ArrayList<T>();
		}
	}

	/** col = value 的行，按 orderBy 列升序 */
	public List<T> queryBuilder(String col, Object value, String orderBy) {
		try {
			return getDao().queryBuilder().orderBy(orderBy, true).where().eq(col, value).query();
		} catch (SQLException e) {
			LLog.e(TAG, "query " + clazz.getSimpleName() + ": " + e);
			return new ArrayList<T>();
		}
	}

	public List<T> queryBuilder(String col1, Object value1, String col2, Object value2) {
		try {
			return getDao().queryBuilder().where().eq(col1, value1).and().eq(col2, value2).query();
		} catch (SQLException e) {
			LLog.e(TAG, "query " + clazz.getSimpleName() + ": " + e);
			return new ArrayList<T>();
		}
	}

	/** col1 或 col2 包含 value 的行 */
	public List<T> fuzzyQueryBuilders(String col1, String col2, String value) {
		try {
			// The value becomes %value%, so "ab" matches "xaby"; any % or _ inside value act as
			// LIKE wildcards too, and a null value gives "%null%".
			String like = "%" + value + "%";
			return getDao().queryBuilder().where().like(col1, like).or().like(col2, like).query();
		} catch (SQLException e) {
			LLog.e(TAG, "fuzzyQuery " + clazz.getSimpleName() + ": " + e);
			return new ArrayList<T>();
		}
	}

	public void deleteBuilder(String col, Object value) {
		try {
			DeleteBuilder<T, Integer> builder = getDao().deleteBuilder();
			builder.where().eq(col, value);
			builder.delete();
		} catch (SQLException e) {
			LLog.e(TAG, "delete " + clazz.getSimpleName() + ": " + e);
		}
	}

	public void deleteBuilder(String col1, Object value1, String col2, Object value2) {
		try {
			DeleteBuilder<T, Integer> builder = getDao().deleteBuilder();
			builder.where().eq(col1, value1).and().eq(col2, value2);
			builder.delete();
		} catch (SQLException e) {
			LLog.e(TAG, "delete " + clazz.getSimpleName() + ": " + e);
		}
	}

	/** 取得条件为 col = value 的 UpdateBuilder，由调用者设置要更新的列 */
	public UpdateBuilder<T, Integer> updateBuilder(String col, Object value) {
		// On failure this returns null, so a caller that goes on to set columns needs a null
		// check.
		try {
			UpdateBuilder<T, Integer> builder = getDao().updateBuilder();
			builder.where().eq(col, value);
			return builder;
		} catch (SQLException e) {
			LLog.e(TAG, "updateBuilder " + clazz.getSimpleName() + ": " + e);
			return null;
		}
	}

	/** update ... set updateCol = updateValue where whereCol = whereValue */
	public void updateBuilder(String updateCol, String whereCol, Object updateValue, Object whereValue) {
		// This four-argument overload takes both column names first and then both values, unlike
		// the six-argument one, which pairs each column with its value.
		try {
			UpdateBuilder<T, Integer> builder = getDao().updateBuilder();
			builder.updateColumnValue(updateCol, updateValue);
			builder.where().eq(whereCol, whereValue);
			builder.update();
		} catch (SQLException e) {
			LLog.e(TAG, "update " + clazz.getSimpleName() + ": " + e);
		}
	}

	/** update ... set updateCol = updateValue where whereCol1 = whereValue1 and whereCol2 = whereValue2 */
	public void updateBuilder(String updateCol, Object updateValue, String whereCol1, Object whereValue1, String whereCol2, Object whereValue2) {
		try {
			UpdateBuilder<T, Integer> builder = getDao().updateBuilder();
			builder.updateColumnValue(updateCol, updateValue);
			builder.where().eq(whereCol1, whereValue1).and().eq(whereCol2, whereValue2);
			builder.update();
		} catch (SQLException e) {
			LLog.e(TAG, "update " + clazz.getSimpleName() + ": " + e);
		}
	}
}
