/*
 * Horizontal scroll view holding one horizontal LinearLayout that is filled with every item of the
 * adapter. It watches the adapter and rebuilds all children on any change, without recycling, so
 * every item view exists at once.
 */
package com.melsarel.green.one.utils.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：按适配器的数据从左到右排列各项，可横向滚动；数据变化时重建
 */
public class HorizontalListView extends HorizontalScrollView {

	private final LinearLayout container;
	private ListAdapter adapter;
	/**
	 * Both change and invalidation rebuild the full row.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its later changes stop rebuilding this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void fill() {
		container.removeAllViews();
		if (adapter == null) return;
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is offered, so the adapter cannot reuse an earlier item view.
			container.addView(adapter.getView(i, null, container));
		}
	}
}
