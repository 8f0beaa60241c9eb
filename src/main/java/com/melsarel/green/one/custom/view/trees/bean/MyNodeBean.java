/*
 * Holds one tree node's data in fields named id, pId and name, the names TreeListViewAdapter reads
 * by reflection.
 */
package com.melsarel.green.one.custom.view.trees.bean;

/**
 * 树的一个节点数据：自己的 id、父节点 id（0 或找不到父节点为根）、名称
 */
public class MyNodeBean {

	private int id;
	private int pId;
	private String name;

	public MyNodeBean(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}
}
