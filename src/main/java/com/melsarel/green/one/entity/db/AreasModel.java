/*
 * ORMLite row for the areas table: a name, an id and a parent_id. Because only a getter exists for
 * parentId, the value reaches the object only through ORMLite filling the field from the column.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "areas")
public class AreasModel implements Serializable {

	@DatabaseField(columnName = "name")
	private String name;
	/**
	 * id is an ordinary column rather than generatedId, so its value comes from whoever inserts
	 * the row.
	 */
	@DatabaseField(columnName = "id")
	private int id;
	/**
	 * parent_id is a plain int with no foreign-key mapping, so no parent object is loaded with the
	 * row.
	 */
	@DatabaseField(columnName = "parent_id")
	private int parentId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}
}
