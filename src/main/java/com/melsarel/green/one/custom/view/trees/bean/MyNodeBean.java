package com.melsarel.green.one.custom.view.trees.bean;

import com.melsarel.green.one.custom.view.trees.tree.TreeNodeId;
import com.melsarel.green.one.custom.view.trees.tree.TreeNodeLabel;
import com.melsarel.green.one.custom.view.trees.tree.TreeNodePid;

/**
 * 树的一个节点的数据（章节或知识点）：id、父 id、名称
 */
public class MyNodeBean {

	@TreeNodeId
	private int id;

	@TreeNodePid
	private int pId;

	@TreeNodeLabel
	private String name;

	public MyNodeBean(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}
}
