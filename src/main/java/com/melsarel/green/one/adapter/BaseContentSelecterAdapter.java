/*
 * Base adapter for a list whose rows can be selected by tapping when selection is enabled;
 * subclasses build and fill the row views. In MULTIPLE mode a tap toggles the item. In SINGAL mode
 * a tap replaces the selection with that item and tells the listener. Every change redraws the
 * list so each row's check state follows selectData.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选择的列表：点击一行选中或取消（单选时只保留一项并通知监听者），子类负责行视图
 */
public abstract class BaseContentSelecterAdapter<T> extends BaseAdapter {

	public enum ChoiceType {
		SINGAL, MULTIPLE
	}

	public interface OnStateChangeListener {
		void stateChange(Object obj);
	}

	protected Context mContext;
	private final ArrayList<T> contentData;
	/**
	 * Selected items in tap order, compared with equals, so two equal items share one selected
	 * state.
	 */
	private final List<T> selectData = new ArrayList<T>();
	/**
	 * While false, rows are drawn without selection state and taps do nothing.
	 */
	private boolean selectEnabled;
	private ChoiceType choiceType = ChoiceType.MULTIPLE;
	private OnStateChangeListener onStateChangeListener;

	public BaseContentSelecterAdapter(Context context, ArrayList<T> contentData) {
		this.mContext = context;
		this.contentData = contentData;
	}

	protected abstract View newConvertView(int position, ViewGroup parent);

	protected abstract void fillViewData(int position, View convertView, boolean isSelect);

	protected abstract void setSelectItemCheck(View convertView, boolean isCheck);

	protected abstract void setSelectItemCheckView(View convertView, boolean isSelect);

	protected abstract void setSelectItemEnabled(View convertView, boolean isEnabled);

	public void setSelectEnabled(boolean selectEnabled) {
		this.selectEnabled = selectEnabled;
		notifyDataSetChanged();
	}

	public void setChoiceType(ChoiceType choiceType) {
		this.choiceType = choiceType;
		// The selection is dropped so a multiple selection cannot carry over into single mode.
		selectData.clear();
		notifyDataSetChanged();
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.onStateChangeListener = listener;
	}

	/** 已选中的项（按选中的先后） */
	public List<T> getSelect() {
		// This is the live list: changing it changes the selection but does not redraw the rows.
		return selectData;
	}

	/** 设置选中的项；null 为全不选 */
	public void setSelectData(List<T> data) {
		selectData.clear();
		if (data != null) {
			selectData.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contentData == null ? 0 : contentData.size();
	}

	@Override
	public T getItem(int position) {
		return contentData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newConvertView(position, parent);
		}
		final T item = getItem(position);
		fillViewData(position, convertView, selectEnabled);
		setSelectItemCheckView(convertView, selectEnabled);
		setSelectItemEnabled(convertView, selectEnabled);
		// The check state is applied after the row is filled so it reflects this position even on
		// a recycled row.
		setSelectItemCheck(convertView, selectData.contains(item));
		// A new listener is set on every bind because a recycled row may have shown another
		// position; it captures this row's item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selectEnabled) return;
				// In single mode a tap on the already selected item keeps it selected and notifies
				// the listener again.
				if (choiceType == ChoiceType.SINGAL) {
					selectData.clear();
					selectData.add(item);
					if (onStateChangeListener != null) {
						onStateChangeListener.stateChange(item);
					}
				} else if (!selectData.remove(item)) {
					selectData.add(item);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
