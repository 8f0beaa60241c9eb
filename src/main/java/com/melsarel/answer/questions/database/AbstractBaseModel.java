/*
 * Builds SQLite CREATE TABLE and DROP TABLE statements for a subclass by reflection. Both
 * statements name the table after the subclass's simple name, and each field returned by
 * EntityUtil.getAllFields becomes one column typed through TYPES.
 */
package com.melsarel.answer.questions.database;

import com.melsarel.green.one.lib.util.StringUtil;

import java.io.Serializable;
import com.melsarel.green.one.lib.util.database.EntityUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = -4685989463430616599L;

	/**
	 * Keyed by a type's simple name, so every class with that short name maps the same way; any
	 * type not listed becomes NONE.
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
		sb.append(this.getClass().getSimpleName());
		sb.append(" (");

		Field[] declaredFields = EntityUtil.getAllFields(getClass());
		int index = 0;
		for (Field field : declaredFields) {
			if (index != 0) {
				sb.append(",");
			}
			String tmpName = field.getName();
			// Suffixing a name found in sqlite3Keywords keeps the column from clashing with an SQL
			// keyword; the check uses the field name as declared, before upper-casing.
			if(EntityUtil.sqlite3Keywords.contains(tmpName)){
				tmpName += "_sok";
			}
			// A fixed locale makes the upper-casing the same whatever the device's default locale
			// is.
			sb.append(tmpName.toUpperCase(Locale.CHINA));
			String type = TYPES.get(field.getType().getSimpleName());
			if(StringUtil.isEmpty(type)){
				type = "NONE";
			}
			// SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, so a long key is
			// declared INTEGER; e.g. if getAllFields yields @PrimaryKey long id then String name
			// for class Foo, the result is CREATE TABLE IF NOT EXISTS Foo (ID INTEGER PRIMARY KEY
			// AUTOINCREMENT ,NAME TEXT);
			if ("BIGINT".equals(type) && field.getAnnotation(PrimaryKey.class) != null) {
				type = "INTEGER";
			}
			sb.append(" ").append(type);

			PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
			if (primaryKey != null) {
				sb.append(" PRIMARY KEY AUTOINCREMENT ");
			}
			index++;
		}
		sb.append(");");
		return sb.toString();
	}
	
	public String generateDeleteSqlstatement(){
		return "DROP TABLE IF EXISTS " + this.getClass().getSimpleName();
	}

}
