/*
 * List view that runs pull-to-refresh and load-more through one listener. A downward drag of more
 * than 80 pixels that ends while position 0, the header row, is first visible shows the header and
 * calls onRefresh. Tapping the footer, or letting scrolling stop with the last row visible, calls
 * onLoadMore. Each flag stays set until the caller reports completion with stopRefresh or
 * stopLoadMore, so repeated gestures do not trigger again in the meantime.
 */
package com.melsarel.green.one.lib.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表：列表顶部有一个头（位置 0），在顶部下拉松手后刷新；
 * 打开加载更多时底部有“加载更多”，点击或滑到底时加载
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉超过这个距离（像素）松手即刷新 */
	private static final int PULL_REFRESH_DISTANCE = 80;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView headerView;
	private final TextView footerView;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	/**
	 * -1 means no press is being tracked; it is reset after each release.
	 */
	private float downY = -1;
	private boolean footerAdded;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("正在刷新…");
		headerView.setVisibility(GONE);
		// Non-selectable header added at construction, so it is always row 0, even while hidden.
		addHeaderView(headerView, null, false);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText("加载更多");
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		headerView.setPadding(0, pad, 0, pad);
		footerView.setPadding(0, pad, 0, pad);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The list's scroll listener is this view itself; a caller that sets another scroll
		// listener replaces it and turns off load-more on scroll.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, before the first adapter, however often setAdapter is
		// called.
		if (!footerAdded) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		}
		super.setAdapter(adapter);
		footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			headerView.setVisibility(GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerView.setText("加载更多");
	}

	private void startRefresh() {
		if (refreshing || !pullRefreshEnable) return;
		refreshing = true;
		headerView.setVisibility(VISIBLE);
		if (listener != null) listener.onRefresh();
	}

	private void startLoadMore() {
		// Load-more is refused while a refresh runs, but a refresh may still start during
		// load-more.
		if (loadingMore || !pullLoadEnable || refreshing) return;
		loadingMore = true;
		footerView.setText("正在加载…");
		if (listener != null) listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The distance is in raw pixels with no density scaling; e.g. a press at y=200
			// released at y=300 moves 100 > 80 and refreshes.
			if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getY() - downY > PULL_REFRESH_DISTANCE) {
				startRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when the final row (the footer,
		// once added) is in view after scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
