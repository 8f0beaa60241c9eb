/*
 * Maps one model class T onto one SQLite table by reflection. add and query walk the model's
 * fields from EntityUtil and match them to upper-cased column names, while update and delete work
 * from raw column maps and WHERE text. All four open the database through the DataBaseHelper built
 * from the DBConfig. query finds T at run time from a subclass's generic type arguments, and
 * values pass through put and read to convert between Java field types and SQLite storage.
 */
package com.melsarel.green.one.lib.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 单表的增删改查：表名为模型类名，列为模型字段（大写）
 */
public class DataBaseDao<T extends AbstractBaseModel, PK extends Serializable> {

	protected final String tableName;
	protected final Context mContext;
	protected final DataBaseHelper mHelper;

	public DataBaseDao(String tableName, Context context, DBConfig config) {
		this.tableName = tableName;
		this.mContext = context;
		this.mHelper = config == null ? null : new DataBaseHelper(context, config);
	}

	@SuppressWarnings("unchecked")
	private Class<T> modelClass() {
		// Walks up from the runtime class to the one whose superclass is DataBaseDao<X, ...> and
		// returns X. The DAO therefore must be used through a subclass that names a concrete model
		// type; a plain instance records no type argument and ends in the exception.
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			if (c.getGenericSuperclass() instanceof java.lang.reflect.ParameterizedType) {
				java.lang.reflect.ParameterizedType type = (java.lang.reflect.ParameterizedType) c.getGenericSuperclass();
				if (type.getRawType() == DataBaseDao.class) {
					return (Class<T>) type.getActualTypeArguments()[0];
				}
			}
		}
		throw new IllegalStateException("no model class for " + getClass());
	}

	/** 插入一行（带 @PrimaryKey 的字段由数据库生成），返回新行的 id */
	public long add(T pojo) throws Exception {
		ContentValues values = new ContentValues();
		for (Field field : EntityUtil.getAllFields(pojo.getClass())) {
			// Primary-key fields are left out so SQLite assigns the key.
			if (field.getAnnotation(PrimaryKey.class) != null) continue;
			// Column names are upper-cased with a fixed locale, so the result does not depend on
			// the device language; query looks columns up the same way.
			put(values, EntityUtil.getColumnName(field).toUpperCase(Locale.CHINA), field.get(pojo));
		}
		SQLiteDatabase db = mHelper.openDatabase(mContext, true);
		// insertOrThrow returns the new row id and throws SQLException on failure instead of
		// returning -1.
		return db.insertOrThrow(tableName, null, values);
	}

	/**
	 * 查询并转成模型；参数依次交给 SQLiteDatabase.query(table, columns, selection, selectionArgs,
	 * groupBy, having, orderBy, limit)
	 */
	public List<T> query(String[] projection, String selection, String[] selectionArgs, String sortOrder,
			String having, String groupBy, String limit) {
		List<T> result = new ArrayList<T>();
		SQLiteDatabase db = mHelper.openDatabase(mContext, false);
		Cursor cursor = db.query(tableName, projection, selection, selectionArgs, sortOrder, having, groupBy, limit);
		try {
			Class<T> clazz = modelClass();
			Field[] fields = EntityUtil.getAllFields(clazz);
			while (cursor.moveToNext()) {
				// Each row needs a fresh instance, made through the model's no-argument
				// constructor.
				T pojo = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(EntityUtil.getColumnName(field).toUpperCase(Locale.CHINA));
					// Columns missing from the cursor or NULL in the row leave the field at the
					// value the constructor gave it.
					if (index >= 0 && !cursor.isNull(index)) {
						read(cursor, index, field, pojo);
					}
				}
				result.add(pojo);
			}
		} catch (ReflectiveOperationException e) {
			// Reflection failures are rethrown unchecked, and the finally still closes the cursor.
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	/** 按 whereClause 更新 map 中的列，返回更新的行数 */
	public int update(Map<String, Object> map, String whereClause) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Map keys are upper-cased the same way as field names, so callers may pass them in
			// any case.
			put(values, entry.getKey().toUpperCase(Locale.CHINA), entry.getValue());
		}
		SQLiteDatabase db = mHelper.openDatabase(mContext, true);
		// whereClause is used without bound arguments; a null whereClause updates every row.
		return db.update(tableName, values, whereClause, null);
	}

	public int delete(String selection) throws Exception {
		SQLiteDatabase db = mHelper.openDatabase(mContext, true);
		// A null selection deletes every row in the table.
		return db.delete(tableName, selection, null);
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Integer || value instanceof Short) {
			// Short is widened to int; Float and Double are both stored as double.
			values.put(column, ((Number) value).intValue());
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			// Booleans are stored as 1 or 0, and read turns any non-zero int back into true.
			values.put(column, (Boolean) value ? 1 : 0);
		} else {
			// Any other type, such as an enum, is stored as its toString text.
			values.put(column, String.valueOf(value));
		}
	}

	/**
	 * Fields of types not listed below are skipped and keep their current value.
	 */
	private static void read(Cursor cursor, int index, Field field, Object pojo) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (type == int.class || type == Integer.class) {
			field.set(pojo, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(pojo, cursor.getLong(index));
		} else if (type == short.class || type == Short.class) {
			field.set(pojo, cursor.getShort(index));
		} else if (type == float.class || type == Float.class) {
			field.set(pojo, cursor.getFloat(index));
		} else if (type == double.class || type == Double.class) {
			field.set(pojo, cursor.getDouble(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(pojo, cursor.getInt(index) != 0);
		} else if (type == String.class) {
			field.set(pojo, cursor.getString(index));
		}
	}
}
