/*
 * Wraps a GridView for the pull-to-refresh base. The base asks isReadyForPullStart and
 * isReadyForPullEnd whether a pull may begin, and each answers from the grid's scroll position.
 * setAdapter and setOnItemClickListener pass straight through to the inner grid.
 */
package com.obvifen.micro.record.control.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的 GridView；布局中的 numColumns 等属性交给内部的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The wrapper's own attributes, including any android:id, are handed to the inner grid, so
		// its id is cleared to keep two views from sharing one.
		GridView gridView = new GridView(context, attrs);
		gridView.setId(View.NO_ID);
		return gridView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		// An empty grid, or one not yet laid out, counts as ready, so a pull is allowed.
		if (grid.getCount() == 0 || grid.getChildCount() == 0) {
			return true;
		}
		// Ready only when item 0 is showing and its top edge has not scrolled above the top
		// padding.
		return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		if (grid.getCount() == 0 || grid.getChildCount() == 0) {
			return true;
		}
		// Mirrors the start check: the last item must be visible, and its bottom must sit within
		// the padded height. For example, height 800 with bottom padding 20 allows a bottom of at
		// most 780.
		View last = grid.getChildAt(grid.getChildCount() - 1);
		return grid.getLastVisiblePosition() == grid.getCount() - 1
				&& last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}
}
