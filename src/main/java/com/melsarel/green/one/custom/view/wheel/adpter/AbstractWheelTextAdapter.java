/*
 * Turns indexed text from a subclass's getItemText into centered TextViews of size 18 for a
 * WheelViewAdapter, reusing a cached view whenever it is a TextView.
 */
package com.melsarel.green.one.custom.view.wheel.adpter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮适配器的文字项：每项是一个居中的 TextView，文字由 getItemText 给出
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Out-of-range indexes return null without calling getItemText, so subclasses only see 0
		// to getItemsCount() - 1.
		if (index < 0 || index >= getItemsCount()) return null;
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : newTextView();
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// Same kind of view as a real item, but with blank text.
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : newTextView();
		view.setText("");
		return view;
	}

	private TextView newTextView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are kept in registration order; one added twice stays twice, and unregister
		// removes a single copy.
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
