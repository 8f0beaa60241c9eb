/*
 * Supplies only the row views for TreeListViewAdapter; the base class builds the tree, keeps the
 * list of visible nodes and handles clicks, then calls getConvertView for each visible position.
 */
package com.melsarel.green.one.custom.view.trees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.custom.view.trees.tree.Node;
import com.melsarel.green.one.custom.view.trees.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 章节/知识点树：每行按层级缩进，可展开的节点前显示 +/-，选中的叶子后显示 ✓
 */
public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	public MyTreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel, boolean multiCheck)
			throws IllegalArgumentException, IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel, multiCheck);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is; every part that varies is set below, so nothing from
			// its previous node remains.
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		float density = mContext.getResources().getDisplayMetrics().density;
		// Left padding is (16 + 20 × level) dp in pixels, the other sides keep the layout's
		// padding; a level-2 node at density 2.0 gets (16 + 40) × 2 = 112 px.
		text.setPadding((int) ((16 + node.getLevel() * 20) * density), text.getPaddingTop(), text.getPaddingRight(), text.getPaddingBottom());
		String prefix = node.isLeaf() ? "" : (node.isExpand() ? "- " : "+ ");
		text.setText(prefix + node.getName() + (node.isChecked() ? "  ✓" : ""));
		return convertView;
	}
}
