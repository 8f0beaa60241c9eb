/*
 * Builds SQLite table DDL for model subclasses. The concrete class's simple name becomes the table
 * name, and each field from EntityUtil.getAllFields becomes a column. A column's SQL type is
 * looked up by the simple name of the field's type in a static map. Fields annotated with
 * PrimaryKey get an autoincrementing primary key clause. The drop statement reuses the same table
 * name.
 */
package com.obvifen.base.database;

import com.obvifen.base.commons.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Model is the java expression of Table.
 * 
 */
public abstract class AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = -4685989463430616599L;

	/**
	 * Keyed by simple type name only, so two classes with the same simple name map to one SQL
	 * type; any type not listed falls back to NONE.
	 */
	private static Map<String, String> TYPES = new HashMap<>();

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

	/**
	 * Generate the sql create statement for the model object.<br>
	 * Model is the java expression of Table. 
	 */
	public String generateCreateSqlstatement() {
		StringBuilder sb = new StringBuilder();

		sb.append("CREATE TABLE ");
		sb.append("IF NOT EXISTS");
		sb.append(" ");
		sb.append(getClass().getSimpleName());
		sb.append(" (");

		// Counts emitted columns so commas go between columns, never before the first.
		int i = 0;
		Field[] fields = EntityUtil.getAllFields(getClass());
		for (Field f : fields) {
			if (i != 0) {
				sb.append(",");
			}
			String tmpName = f.getName();
			if (EntityUtil.sqlite3Keywords.contains(tmpName)) {
				// A field whose name is in EntityUtil.sqlite3Keywords gets the "_sok" suffix
				// before uppercasing, so a field x in that set becomes column X_SOK.
				tmpName = tmpName + "_sok";
			}
			// A fixed locale makes the uppercase column name independent of the device's default
			// locale.
			sb.append(tmpName.toUpperCase(Locale.CHINA));
			String type = TYPES.get(f.getType().getSimpleName());
			if (StringUtil.isEmpty(type)) {
				type = "NONE";
			}
			sb.append(" ").append(type);
			
			// if primary key, auto increase
			PrimaryKey primaryKey = f.getAnnotation(PrimaryKey.class);
			if (primaryKey != null) {
				sb.append(" PRIMARY KEY AUTOINCREMENT ");
			}
			
			i++;

		}
		sb.append(");");
		return sb.toString();
	}

	/**
	 * Generate the sql drop statement for the model object.<br>
	 * Model is the java expression of Table. 
	 */
	public String generateDeleteSqlstatement() {
	StringBuilder sb = new StringBuilder();
		
		// Unlike the create statement, this one has no trailing semicolon.
		sb.append("DROP TABLE IF EXISTS ");	
		sb.append(getClass().getSimpleName());
		return sb.toString();
	}

	
	
}
