/*
 * A RecyclerView adapter that places any number of header views before the data items.
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder handle the headers
 * themselves. They pass only data items to the subclass, with positions shifted by the header
 * count.
 */
package com.obvifen.lib.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部视图的 RecyclerView 适配器：头部排在数据前面，子类只处理数据项，
 * onCreateHolder / onBindHolder 中的 position 是数据下标（已减去头部数）
 */
public abstract class BaseUltraAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/** 头部视图的 viewType 从这里往下排，避免与子类的类型冲突 */
	private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;

	private final List<View> mHeaders = new ArrayList<>();

	/**
	 * 子类创建数据项的 ViewHolder
	 */
	public VH onCreateHolder(ViewGroup parent, int viewType) {
		// A subclass that does not override this fails on the first data item, with a message
		// naming the class.
		throw new IllegalStateException(getClass().getName() + " must override onCreateHolder");
	}

	/**
	 * 子类绑定数据项，position 为数据下标
	 */
	public void onBindHolder(VH holder, int position) {
	}

	/**
	 * 数据项数（不含头部）
	 */
	public abstract int getCount();

	public int getHeaderCount() {
		return mHeaders.size();
	}

	public void addHeader(View header) {
		mHeaders.add(header);
		// Adding or clearing headers refreshes the whole list, because every data position shifts.
		notifyDataSetChanged();
	}

	public void removeHeaders() {
		mHeaders.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return getHeaderCount() + getCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (position < getHeaderCount()) {
			// Header 0 gets Integer.MIN_VALUE, header 1 gets MIN_VALUE + 1, and so on. Each header
			// therefore has its own type, which maps back to its index in onCreateViewHolder.
			return TYPE_HEADER_BASE + position;
		}
		// Data items get the default type unless a subclass overrides this. An override must still
		// return the header types for positions below getHeaderCount.
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A viewType in the range [MIN_VALUE, MIN_VALUE + headerCount) is a header, and the header
		// view itself becomes the holder's item view.
		if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + getHeaderCount()) {
			return new RecyclerView.ViewHolder(mHeaders.get(viewType - TYPE_HEADER_BASE)) {
			};
		}
		return onCreateHolder(parent, viewType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Headers need no binding. Data positions are shifted; for example, with 2 headers,
		// adapter position 5 binds data index 3.
		if (position >= getHeaderCount()) {
			onBindHolder((VH) holder, position - getHeaderCount());
		}
	}
}
