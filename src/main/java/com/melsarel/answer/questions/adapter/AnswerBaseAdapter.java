package com.melsarel.answer.questions.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 答疑模块列表适配器的基类：持有 Context 和数据列表
 */
@SuppressWarnings("rawtypes")
public abstract class AnswerBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected List list;

	public AnswerBaseAdapter(Context context, List list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
