package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

import com.melsarel.green.one.lib.xlistview.XListView;

/**
 * 可下拉刷新、滑到底加载更多的网格（回调同 XListView.IXListViewListener）
 */
public class MeasuredGridView extends GridView implements AbsListView.OnScrollListener {

	private static final int PULL_REFRESH_DISTANCE = 80;

	private XListView.IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY = -1;

	public MeasuredGridView(Context context) {
		this(context, null);
	}

	public MeasuredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setXListViewListener(XListView.IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loadingMore = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (downY >= 0 && pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& ev.getY() - downY > PULL_REFRESH_DISTANCE && listener != null) {
				refreshing = true;
				listener.onRefresh();
			}
			downY = -1;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && !loadingMore && !refreshing
				&& getLastVisiblePosition() == getCount() - 1 && listener != null) {
			loadingMore = true;
			listener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
