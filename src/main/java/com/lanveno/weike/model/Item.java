/*
 * Plain id and name pair for one selectable entry; id is 0 and name is null until set.
 */
package com.lanveno.weike.model;

/**
 * 选择表格中的一项：id 与名称（章节、知识点）
 */
public class Item {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
