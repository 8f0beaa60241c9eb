package com.melsarel.green.one.custom.view.trees;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.custom.view.trees.tree.Node;
import com.melsarel.green.one.custom.view.trees.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节、知识点树：展开/收起的箭头、名称、单选的勾选框
 */
public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHide)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel, isHide);
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tree_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_tree_node_icon);
			viewHolder.label = (TextView) convertView.findViewById(R.id.tv_tree_node_label);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_tree_node);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (node.isLeaf()) {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.isExpand() ? R.drawable.arrowed_down : R.drawable.arrowed_right);
		}
		viewHolder.label.setText(node.getName());
		viewHolder.checkBox.setVisibility(isHide ? View.GONE : View.VISIBLE);
		viewHolder.checkBox.setChecked(node.isChecked());
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(node, position, ((CheckBox) v).isChecked());
			}
		});
		return convertView;
	}

	/** 单选：勾上一个节点时其它节点取消勾选 */
	private void setChecked(Node node, int position, boolean checked) {
		for (Node n : mAllNodes) {
			n.setChecked(false);
		}
		node.setChecked(checked);
		notifyDataSetChanged();
		if (onTreeNodeClickListener != null) {
			List<Node> checkedNodes = new ArrayList<Node>();
			if (checked) {
				checkedNodes.add(node);
				onTreeNodeClickListener.onCheckChange(node, position, node);
			}
			onTreeNodeClickListener.onCheckChange(node, position, checkedNodes);
		}
	}

	private static class ViewHolder {
		ImageView icon;
		TextView label;
		CheckBox checkBox;
	}
}
