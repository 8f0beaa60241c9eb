package com.melsarel.green.one.custom.view.trees.tree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把带 @TreeNodeId、@TreeNodePid、@TreeNodeLabel 字段的数据排成树，并按先序列出节点
 */
public class TreeHelper {

	/** 数据转成节点，按先序排好；层级小于 defaultExpandLevel 的节点展开 */
	public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = convertDatas2Nodes(datas);
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot()) {
				addNode(result, node, defaultExpandLevel);
			}
		}
		return result;
	}

	/** 只留下父节点都展开的节点 */
	public static List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isParentExpand()) {
				result.add(node);
			}
		}
		return result;
	}

	private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	private static <T> List<Node> convertDatas2Nodes(List<T> datas) throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		Map<Integer, Node> byId = new HashMap<Integer, Node>();
		for (T t : datas) {
			int id = 0;
			int pId = 0;
			String label = null;
			for (Field f : t.getClass().getDeclaredFields()) {
				if (f.getAnnotation(TreeNodeId.class) != null) {
					f.setAccessible(true);
					id = f.getInt(t);
				} else if (f.getAnnotation(TreeNodePid.class) != null) {
					f.setAccessible(true);
					pId = f.getInt(t);
				} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
					f.setAccessible(true);
					label = (String) f.get(t);
				}
			}
			Node node = new Node(id, pId, label);
			nodes.add(node);
			byId.put(id, node);
		}
		for (Node node : nodes) {
			Node parent = byId.get(node.getpId());
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
		return nodes;
	}
}
