/*
 * A node of the tree that TreeListViewAdapter builds, holding links to its parent and children
 * plus its expanded and checked state; the setters and the child list are package-private, so only
 * classes in this package change the structure.
 */
package com.melsarel.green.one.custom.view.trees.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表中的节点
 */
public class Node {

	private final int id;
	private final int pId;
	private final String name;
	private Node parent;
	private final List<Node> children = new ArrayList<Node>();
	private boolean expand;
	private boolean checked;

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public Node getParent() {
		return parent;
	}

	void setParent(Node parent) {
		this.parent = parent;
	}

	List<Node> getChildren() {
		return children;
	}

	/**
	 * A node counts as a leaf only while it has no children, so it changes kind once children are
	 * added.
	 */
	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * Computed by walking parent links on each call: a root is 0, its child 1, a grandchild 2.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return expand;
	}

	void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isChecked() {
		return checked;
	}

	void setChecked(boolean checked) {
		this.checked = checked;
	}
}
