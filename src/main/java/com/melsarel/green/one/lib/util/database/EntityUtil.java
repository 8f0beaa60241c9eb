/*
 * Reflection helpers that map a model class onto table columns. getAllFields walks from the given
 * class up through its superclasses, stopping before AbstractBaseModel or Object, and collects the
 * instance fields that count as columns. getColumnName turns one such field into its column name,
 * adding a suffix when the name is in the shared SQLite reserved-word set.
 */
package com.melsarel.green.one.lib.util.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 模型类与表之间的反射帮助
 */
public class EntityUtil {

	/** SQLite 的保留字 */
	public static final Set<String> sqlite3Keywords = new HashSet<String>(Arrays.asList(
			"ABORT", "ACTION", "ADD", "AFTER", "ALL", "ALTER", "ANALYZE", "AND", "AS", "ASC", "ATTACH",
			"AUTOINCREMENT", "BEFORE", "BEGIN", "BETWEEN", "BY", "CASCADE", "CASE", "CAST", "CHECK",
			"COLLATE", "COLUMN", "COMMIT", "CONFLICT", "CONSTRAINT", "CREATE", "CROSS", "CURRENT_DATE",
			"CURRENT_TIME", "CURRENT_TIMESTAMP", "DATABASE", "DEFAULT", "DEFERRABLE", "DEFERRED",
			"DELETE", "DESC", "DETACH", "DISTINCT", "DROP", "EACH", "ELSE", "END", "ESCAPE", "EXCEPT",
			"EXCLUSIVE", "EXISTS", "EXPLAIN", "FAIL", "FOR", "FOREIGN", "FROM", "FULL", "GLOB", "GROUP",
			"HAVING", "IF", "IGNORE", "IMMEDIATE", "IN", "INDEX", "INDEXED", "INITIALLY", "INNER",
			"INSERT", "INSTEAD", "INTERSECT", "INTO", "IS", "ISNULL", "JOIN", "KEY", "LEFT", "LIKE",
			"LIMIT", "MATCH", "NATURAL", "NO", "NOT", "NOTNULL", "NULL", "OF", "OFFSET", "ON", "OR",
			"ORDER", "OUTER", "PLAN", "PRAGMA", "PRIMARY", "QUERY", "RAISE", "REFERENCES", "REGEXP",
			"REINDEX", "RELEASE", "RENAME", "REPLACE", "RESTRICT", "RIGHT", "ROLLBACK", "ROW",
			"SAVEPOINT", "SELECT", "SET", "TABLE", "TEMP", "TEMPORARY", "THEN", "TO", "TRANSACTION",
			"TRIGGER", "UNION", "UNIQUE", "UPDATE", "USING", "VACUUM", "VALUES", "VIEW", "VIRTUAL",
			"WHEN", "WHERE"));

	/** 类及其父类（到 AbstractBaseModel 为止）声明的非静态字段，即表的列 */
	public static Field[] getAllFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// The subclass is visited first, so its own fields come before those of each ancestor.
		// Fields declared in AbstractBaseModel itself are never included, and passing
		// AbstractBaseModel, Object or null gives an empty array.
		for (Class<?> c = clazz; c != null && c != AbstractBaseModel.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Static, transient and synthetic fields (such as an inner class's hidden
				// reference to its outer instance) are not columns.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
				// Made accessible here so callers can read and write private fields without
				// getters.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields.toArray(new Field[fields.size()]);
	}

	/** 字段对应的列名，与建表语句一致（关键字加 "_sok"） */
	public static String getColumnName(Field field) {
		String name = field.getName();
		// The lookup is case-sensitive against the upper-case set: a field named ORDER maps to
		// ORDER_sok, while order stays order.
		return sqlite3Keywords.contains(name) ? name + "_sok" : name;
	}
}
