/*
 * Base class for stored entities. Each subclass can produce SQLite statements to create and drop a
 * table named after its simple class name. The table gets one column per field returned by
 * EntityUtil.getAllFields, with a column type looked up from the field's Java type.
 */
package com.melsarel.green.one.lib.util.database;

import com.melsarel.green.one.lib.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = -4685989463430616599L;

	/**
	 * Keyed by the simple name of the field type, so any class named Date or List maps the same
	 * way whatever its package; the map is shared by all subclasses.
	 */
	private static Map<String, String> TYPES = new HashMap<String, String>();

	static {

		TYPES.put("Date", "TIME");
		TYPES.put("String", "TEXT");

		TYPES.put("Integer", "INTEGER");
		TYPES.put("int", "INTEGER");

		TYPES.put("short", "SMALLINT");
		TYPES.put("Short", "SMALLINT");

		TYPES.put("long", "BIGINT");
		TYPES.put("Long", "BIGINT");

		TYPES.put("float", "FLOAT");
		TYPES.put("Float", "FLOAT");

		TYPES.put("double", "DOUBLE");
		TYPES.put("Double", "DOUBLE");

		TYPES.put("char", "CHARACTER(20)");
		TYPES.put("Character", "CHARACTER(20)");

		TYPES.put("boolean", "BOOLEAN");
		TYPES.put("Boolean", "BOOLEAN");

		TYPES.put("ArrayList", "TEXT");
		TYPES.put("List", "TEXT");

	}

	public String generateCreateSqlstatement() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(getClass().getSimpleName());
		sb.append(" (");
		int i = 0;
		Field[] fields = EntityUtil.getAllFields(getClass());
		for (Field field : fields) {
			if (i++ != 0)
				sb.append(",");
			String tmpName = field.getName();
			if (EntityUtil.sqlite3Keywords.contains(tmpName))
				tmpName += "_sok";
			// Names found in EntityUtil.sqlite3Keywords get "_sok" appended before uppercasing,
			// and Locale.CHINA fixes the casing rules. Example: a long field named count that is
			// not in that set becomes "COUNT BIGINT".
			sb.append(tmpName.toUpperCase(Locale.CHINA));
			String type = TYPES.get(field.getType().getSimpleName());
			if (StringUtil.isEmpty(type))
				type = "NONE";
			sb.append(" ").append(type);

			PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
			if (primaryKey != null) {
				// SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, so an annotated
				// field needs int or Integer type for the statement to run.
				sb.append(" PRIMARY KEY AUTOINCREMENT ");
			}
		}
		sb.append(");");
		return sb.toString();
	}

	public String generateDeleteSqlstatement() {
		return "DROP TABLE IF EXISTS " + getClass().getSimpleName();
	}

}
