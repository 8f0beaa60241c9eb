package com.melsarel.green.one.custom.view.trees.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点
 */
public class Node {

	private int id;

	/** 根节点的父 id 在数据中找不到 */
	private int pId;

	private String name;

	private boolean isExpand;

	private boolean isChecked;

	private Node parent;

	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** 层级，根为 0 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/** 父节点都展开时才显示 */
	public boolean isParentExpand() {
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}

	public boolean isExpand() {
		return isExpand;
	}

	/** 收起时子孙也一并收起 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}
}
