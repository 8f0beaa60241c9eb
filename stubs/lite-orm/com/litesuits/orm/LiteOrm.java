// Stand-in for LiteOrm (com.litesuits.orm, not served by Maven Central): an object store on
// android.database.sqlite. Each class has a table (named by @Table, else the class's simple name)
// with a column for each field (named by @Column, else the field's name), made when the class is
// first used. save inserts or replaces by the primary key (an auto-increment key of 0 is assigned
// by the database and written back to the object); values go in as ? parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {
    private static final class TableInfo {
        String name;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        Field key;
        String keyColumn;
        boolean autoIncrement;
    }

    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private LiteOrm(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context.getApplicationContext() != null ? context.getApplicationContext() : context, dbName);
    }

    /**
     * The table is made only with CREATE TABLE IF NOT EXISTS, so a field added to a class after
     * its table exists gets no column here; LiteOrm itself checks the table and adds the missing
     * columns.
     */
    private TableInfo table(Class<?> claxx) {
        TableInfo info = tables.get(claxx);
        if (info != null) {
            return info;
        }
        info = new TableInfo();
        Table table = claxx.getAnnotation(Table.class);
        info.name = table != null ? table.value() : claxx.getSimpleName();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.name).append(" (");
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Column column = f.getAnnotation(Column.class);
                String name = column != null ? column.value() : f.getName();
                if (!info.columns.isEmpty()) {
                    create.append(", ");
                }
                create.append(name).append(' ').append(sqlType(f.getType()));
                PrimaryKey key = f.getAnnotation(PrimaryKey.class);
                if (key != null) {
                    info.key = f;
                    info.keyColumn = name;
                    info.autoIncrement = key.value() == AssignType.AUTO_INCREMENT;
                    create.append(info.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                info.fields.add(f);
                info.columns.add(name);
            }
        }
        db.execSQL(create.append(')').toString());
        tables.put(claxx, info);
        return info;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "TEXT";
    }

    /** Inserts the object, or replaces the row with its primary key; gives the row id, -1 on failure. */
    public synchronized long save(Object entity) {
        TableInfo info = table(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < info.fields.size(); i++) {
                Field f = info.fields.get(i);
                Object value = f.get(entity);
                if (f == info.key && info.autoIncrement && value instanceof Number && ((Number) value).longValue() == 0) {
                    continue;
                }
                put(values, info.columns.get(i), value);
            }
            long id = db.insertWithOnConflict(info.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (id != -1 && info.autoIncrement) {
                Class<?> type = info.key.getType();
                if (type == long.class || type == Long.class) {
                    info.key.set(entity, id);
                } else if (type == int.class || type == Integer.class) {
                    info.key.set(entity, (int) id);
                }
            }
            return id;
        } catch (IllegalAccessException e) {
            return -1;
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(column, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            // Any other type is stored as its toString text, and set reads back only the types it
            // lists, so such a field keeps its constructed value after a query; LiteOrm instead
            // stores Serializable fields as serialized bytes.
            values.put(column, value.toString());
        }
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        TableInfo info = table(qb.getQueryClass());
        return read(qb.getQueryClass(), info, db.rawQuery("SELECT * FROM " + info.name + qb.getClauses(), qb.getWhereArgs()));
    }

    public synchronized <T> T queryById(long id, Class<T> claxx) {
        TableInfo info = table(claxx);
        ArrayList<T> list = read(claxx, info, db.rawQuery("SELECT * FROM " + info.name + " WHERE " + info.keyColumn + "=?",
                new String[]{String.valueOf(id)}));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes the row with the object's primary key; gives the number of rows deleted. */
    public synchronized int delete(Object entity) {
        TableInfo info = table(entity.getClass());
        try {
            return db.delete(info.name, info.keyColumn + "=?", new String[]{String.valueOf(info.key.get(entity))});
        } catch (IllegalAccessException e) {
            return 0;
        }
    }

    private static <T> ArrayList<T> read(Class<T> claxx, TableInfo info, Cursor cursor) {
        ArrayList<T> list = new ArrayList<>();
        try {
            Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T object = constructor.newInstance();
                for (int i = 0; i < info.fields.size(); i++) {
                    int index = cursor.getColumnIndex(info.columns.get(i));
                    if (index >= 0) {
                        set(info.fields.get(i), object, cursor, index);
                    }
                }
                list.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + claxx, e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static void set(Field f, Object object, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                f.set(object, null);
            }
        } else if (type == int.class || type == Integer.class) {
            f.set(object, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            f.set(object, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            f.set(object, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            f.set(object, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            f.set(object, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            f.set(object, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            f.set(object, cursor.getDouble(index));
        } else if (type == byte[].class) {
            f.set(object, cursor.getBlob(index));
        } else if (type == String.class) {
            f.set(object, cursor.getString(index));
        }
    }
}
