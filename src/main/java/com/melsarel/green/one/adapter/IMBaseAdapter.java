/*
 * Shared base for list adapters that hold a context and a raw list. It gives the count (0 for a
 * null list), the item at a position and the position as its id, so subclasses only write getView.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的公共部分：上下文 mContext 和数据 list，子类只写 getView
 */
public abstract class IMBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected List list;

	public IMBaseAdapter(Context context, List list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns Object from the raw list; each subclass casts to its own item type.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
