/*
 * Builds the tree once in the constructor: each item's fields are read by reflection into a Node,
 * nodes are linked by id in a second pass, and each gets its starting expanded state.
 * visibleNodes, a depth-first list of roots plus descendants whose ancestors are all expanded,
 * backs getCount, getItem and getView and is rebuilt after each toggle.
 */
package com.melsarel.green.one.custom.view.trees.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表：数据的 id、pId、name 字段组成树，展开到 defaultExpandLevel 层；点有子节点的项展开或收起，
 * 点叶子选中它（单选时只留这一个）并通知 OnTreeNodeClickListener
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);

		void onCheckChange(Node node, int position, List<Node> checkedNodes);

		void onCheckChange(Node node, int position, Node checkedNode);
	}

	protected Context mContext;
	private final List<Node> allNodes = new ArrayList<Node>();
	private final List<Node> roots = new ArrayList<Node>();
	private final List<Node> visibleNodes = new ArrayList<Node>();
	private final boolean multiCheck;
	private OnTreeNodeClickListener listener;

	public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel, boolean multiCheck)
			throws IllegalArgumentException, IllegalAccessException {
		this.mContext = context;
		this.multiCheck = multiCheck;
		// With duplicate ids the later node wins in this map, so children attach to it while both
		// stay in allNodes.
		Map<Integer, Node> byId = new HashMap<Integer, Node>();
		for (T data : datas) {
			Node node = new Node(intField(data, "id"), intField(data, "pId"), String.valueOf(field(data, "name")));
			allNodes.add(node);
			byId.put(node.getId(), node);
		}
		for (Node node : allNodes) {
			Node parent = byId.get(node.getpId());
			// A node whose pId matches no id, or only its own, becomes a root; pId 0 makes a root
			// whenever no item has id 0.
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			} else {
				roots.add(node);
			}
		}
		for (Node node : allNodes) {
			// With defaultExpandLevel 1, roots (level 0) start expanded and their children
			// collapsed, so two levels show; with 0 only roots show.
			node.setExpand(node.getLevel() < defaultExpandLevel);
		}
		refreshVisible();
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header views and visibleNodes does not, so they are
				// subtracted; out-of-range results are ignored in clickNode.
				clickNode(position - ((ListView) parent).getHeaderViewsCount());
			}
		});
	}

	private static Object field(Object data, String name) throws IllegalAccessException {
		for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(data);
			} catch (NoSuchFieldException e) {
				// 在父类里找
			}
		}
		throw new IllegalArgumentException("no field " + name + " in " + data.getClass());
	}

	private static int intField(Object data, String name) throws IllegalAccessException {
		// A non-numeric field fails here with ClassCastException.
		return ((Number) field(data, name)).intValue();
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		this.listener = listener;
	}

	private void refreshVisible() {
		visibleNodes.clear();
		for (Node root : roots) addVisible(root);
	}

	private void addVisible(Node node) {
		visibleNodes.add(node);
		if (node.isExpand()) {
			// A collapsed node keeps its children's own expanded flags, so re-expanding restores
			// the subtree as it was.
			for (Node child : node.getChildren()) addVisible(child);
		}
	}

	private void clickNode(int position) {
		if (position < 0 || position >= visibleNodes.size()) return;
		Node node = visibleNodes.get(position);
		if (!node.isLeaf()) {
			node.setExpand(!node.isExpand());
			refreshVisible();
		} else if (multiCheck) {
			node.setChecked(!node.isChecked());
			List<Node> checked = new ArrayList<Node>();
			for (Node n : allNodes) {
				if (n.isChecked()) checked.add(n);
			}
			if (listener != null) listener.onCheckChange(node, position, checked);
		} else {
			// Single-check mode clears every other check; clicking the checked leaf again leaves
			// it checked.
			for (Node n : allNodes) n.setChecked(n == node);
			if (listener != null) listener.onCheckChange(node, position, node);
		}
		// onClick follows onCheckChange for leaves and is the only callback for nodes with
		// children.
		if (listener != null) listener.onClick(node, position);
		notifyDataSetChanged();
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return visibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(visibleNodes.get(position), position, convertView, parent);
	}
}
