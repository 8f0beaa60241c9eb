package com.melsarel.green.one.custom.view.trees.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 树形列表的适配器：列出展开的节点，点一个有子节点的节点就展开或收起它
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	/** 节点点击与勾选的监听 */
	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);

		/** 多选：勾选变化后所有勾选的节点 */
		void onCheckChange(Node node, int position, List<Node> checkedNodes);

		/** 单选：勾选的节点 */
		void onCheckChange(Node node, int position, Node checkedNode);
	}

	protected Context mContext;

	protected LayoutInflater mInflater;

	/** 全部节点（先序） */
	protected List<Node> mAllNodes;

	/** 显示的节点 */
	protected List<Node> mNodes;

	/** 是否隐藏勾选框 */
	protected boolean isHide;

	protected OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHide)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		this.isHide = isHide;
		mInflater = LayoutInflater.from(context);
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - ((ListView) parent).getHeaderViewsCount();
				if (index < 0 || index >= mNodes.size()) {
					return;
				}
				expandOrCollapse(index);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(index), index);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/** 展开或收起第 position 个显示的节点 */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		if (node != null && !node.isLeaf()) {
			node.setExpand(!node.isExpand());
			mNodes = TreeHelper.filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
