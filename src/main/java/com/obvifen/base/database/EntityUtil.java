/*
 * Maps an entity class onto table columns. getAllFields walks the class and its superclasses,
 * stopping at AbstractBaseModel or Object, and collects each instance field with superclass fields
 * before subclass fields. getColumnName turns one of those fields into its column name, adding a
 * suffix to any name that sqlite3Keywords holds.
 */
package com.obvifen.base.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 实体与数据表的映射：一个实例字段对应一列（不含 static、transient 字段）
 */
public class EntityUtil {

	/**
	 * 不能直接作列名的 SQLite 关键字（列名后加 "_sok"）
	 */
	public static final Set<String> sqlite3Keywords = new HashSet<>(Arrays.asList(
			"abort", "action", "add", "after", "all", "alter", "analyze", "and", "as", "asc", "attach",
			"autoincrement", "before", "begin", "between", "by", "cascade", "case", "cast", "check",
			"collate", "column", "commit", "conflict", "constraint", "create", "cross", "current_date",
			"current_time", "current_timestamp", "database", "default", "deferrable", "deferred",
			"delete", "desc", "detach", "distinct", "drop", "each", "else", "end", "escape", "except",
			"exclusive", "exists", "explain", "fail", "for", "foreign", "from", "full", "glob", "group",
			"having", "if", "ignore", "immediate", "in", "index", "indexed", "initially", "inner",
			"insert", "instead", "intersect", "into", "is", "isnull", "join", "key", "left", "like",
			"limit", "match", "natural", "no", "not", "notnull", "null", "of", "offset", "on", "or",
			"order", "outer", "plan", "pragma", "primary", "query", "raise", "recursive", "references",
			"regexp", "reindex", "release", "rename", "replace", "restrict", "right", "rollback", "row",
			"savepoint", "select", "set", "table", "temp", "temporary", "then", "to", "transaction",
			"trigger", "union", "unique", "update", "using", "vacuum", "values", "view", "virtual",
			"when", "where", "with", "without"));

	/**
	 * 实体类及其父类（到 AbstractBaseModel 为止）的全部实例字段，父类字段在前
	 */
	public static Field[] getAllFields(Class<?> cls) {
		List<Field> fields = new ArrayList<>();
		List<Class<?>> chain = new ArrayList<>();
		// The walk stops before AbstractBaseModel, so its own fields never become columns.
		// Inserting at index 0 reverses the walk, putting the topmost class first: for C extends B
		// extends AbstractBaseModel the chain is [B, C].
		for (Class<?> c = cls; c != null && c != AbstractBaseModel.class && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Synthetic fields are skipped along with static and transient ones, for example
				// an inner class's reference to its enclosing instance.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
					continue;
				}
				// The field is made accessible once here, so callers can read and write private
				// fields through the returned Field objects without further setup.
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields.toArray(new Field[0]);
	}

	/**
	 * 字段对应的列名
	 */
	public static String getColumnName(Field f) {
		String name = f.getName();
		// The lookup is case-sensitive: a field named order becomes order_sok, but a field named
		// Order stays Order.
		return sqlite3Keywords.contains(name) ? name + "_sok" : name;
	}
}
