/*
 * Maps one table to entities of type T. The constructor finds T's Class from a subclass's generic
 * superclass, and each operation opens a database through DataBaseHelper and closes it in finally.
 * toValues turns fields into column values, skipping @PrimaryKey fields. query builds entities
 * from rows through readValue, and both sides use Gson for types other than strings, numbers and
 * booleans.
 */
package com.obvifen.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 单表的增删查：实体字段与列按名称对应（见 EntityUtil），List 字段以 JSON 文本保存，
 * 带 @PrimaryKey 的自增字段插入时由数据库生成
 */
public class DataBaseDao<T extends AbstractBaseModel, PK extends Serializable> {

	private final String mTableName;
	private final Context mContext;
	private final DataBaseHelper mHelper;
	private final Class<T> mClass;
	private final Gson mGson = new Gson();

	@SuppressWarnings("unchecked")
	public DataBaseDao(String tableName, Context context, DBConfig config) {
		mTableName = tableName;
		mContext = context;
		mHelper = new DataBaseHelper(context, config);
		Class<T> cls = null;
		// Walks up from the runtime class until a superclass has a concrete type argument; e.g.
		// class UserDao extends DataBaseDao<User, Long> yields User. Created directly as new
		// DataBaseDao<>(...), mClass stays null, so query needs such a subclass.
		for (Class<?> c = getClass(); c != null && cls == null; c = c.getSuperclass()) {
			if (c.getGenericSuperclass() instanceof ParameterizedType) {
				java.lang.reflect.Type arg = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					cls = (Class<T>) arg;
				}
			}
		}
		mClass = cls;
	}

	/**
	 * @return 新行的 rowid，失败为 -1
	 */
	public long add(T entity) throws Exception {
		SQLiteDatabase db = mHelper.openDatabase(mContext, true);
		try {
			// insert returns -1 on failure, such as a constraint violation, instead of throwing.
			return db.insert(mTableName, null, toValues(entity));
		} finally {
			mHelper.closeDatabase(db);
		}
	}

	/**
	 * 在一个事务中全部插入
	 *
	 * @return 插入成功的行数
	 */
	public int addAll(List<T> entities) throws Exception {
		SQLiteDatabase db = mHelper.openDatabase(mContext, true);
		int count = 0;
		try {
			// All inserts commit together. A failed insert returning -1 only lowers count, while a
			// thrown exception skips setTransactionSuccessful, so endTransaction rolls back every
			// row.
			db.beginTransaction();
			for (T entity : entities) {
				if (db.insert(mTableName, null, toValues(entity)) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			mHelper.closeDatabase(db);
		}
		return count;
	}

	/**
	 * @param selection where 子句（不含 where），null 删除全部
	 * @return 删除的行数
	 */
	public int delete(String selection) throws Exception {
		SQLiteDatabase db = mHelper.openDatabase(mContext, true);
		try {
			// The selection is used as raw SQL with no bound arguments, so the caller must quote
			// values inside it.
			return db.delete(mTableName, selection, null);
		} finally {
			mHelper.closeDatabase(db);
		}
	}

	/**
	 * 在一个事务中按每个条件删除
	 */
	public int deleteAll(List<String> selections) throws Exception {
		SQLiteDatabase db = mHelper.openDatabase(mContext, true);
		int count = 0;
		try {
			db.beginTransaction();
			for (String selection : selections) {
				// A row matched by several selections counts once, since it is gone before later
				// deletes run.
				count += db.delete(mTableName, selection, null);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			mHelper.closeDatabase(db);
		}
		return count;
	}

	/**
	 * 参数同 SQLiteDatabase.query；出错返回空列表
	 */
	public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy,
						 String having, String orderBy, String limit) {
		List<T> list = new ArrayList<>();
		SQLiteDatabase db = mHelper.openDatabase(mContext, false);
		Cursor cursor = null;
		try {
			cursor = db.query(mTableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			Field[] fields = EntityUtil.getAllFields(mClass);
			while (cursor.moveToNext()) {
				// Needs an accessible no-argument constructor; otherwise the catch stops reading
				// and the rows built so far are returned.
				T entity = mClass.newInstance();
				for (Field f : fields) {
					// 建表时列名为大写（见 AbstractBaseModel.generateCreateSqlstatement）
					int index = cursor.getColumnIndex(EntityUtil.getColumnName(f).toUpperCase(Locale.CHINA));
					if (index < 0) {
						index = cursor.getColumnIndex(EntityUtil.getColumnName(f));
					}
					// A missing column or SQL NULL leaves the field at the value the constructor
					// gave it.
					if (index >= 0 && !cursor.isNull(index)) {
						f.set(entity, readValue(cursor, index, f));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mHelper.closeDatabase(db);
		}
		return list;
	}

	private ContentValues toValues(T entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : EntityUtil.getAllFields(entity.getClass())) {
			// Key fields are never written, so the database assigns the key on insert.
			if (f.getAnnotation(PrimaryKey.class) != null) {
				continue;
			}
			String column = EntityUtil.getColumnName(f);
			Object value = f.get(entity);
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof String) {
				values.put(column, (String) value);
			} else if (value instanceof Integer || value instanceof Short) {
				values.put(column, ((Number) value).intValue());
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(column, ((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				// Booleans are stored as 1 or 0 and read back by readValue as getInt != 0.
				values.put(column, (Boolean) value ? 1 : 0);
			} else {
				// Any other type, such as a List, is stored as Gson JSON text; e.g. a List<String>
				// of a and b becomes ["a","b"].
				values.put(column, mGson.toJson(value));
			}
		}
		return values;
	}

	private Object readValue(Cursor cursor, int index, Field f) {
		Class<?> type = f.getType();
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		// The field's generic type keeps the element type, so JSON for a List<Foo> comes back as
		// Foo objects rather than maps.
		return mGson.fromJson(cursor.getString(index), f.getGenericType());
	}
}
