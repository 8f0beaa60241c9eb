package com.melsarel.answer.questions.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、点底部加载更多的 ListView：下拉超过一定距离松手时回调 onRefresh，
 * 点击底部“加载更多”时回调 onLoadMore；刷新/加载结束由调用方 stopRefresh/stopLoadMore 告知
 */
public class XListView extends ListView {

	/** 触发刷新的下拉距离（dp） */
	private static final int PULL_DISTANCE_DP = 60;

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private float mDownY = -1;
	private TextView mHeaderView;
	private TextView mFooterView;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setVisibility(View.GONE);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setText("加载更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("加载更多");
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载…");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float pulled = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			if (ev.getAction() == MotionEvent.ACTION_UP && mEnablePullRefresh && !mPullRefreshing
					&& getFirstVisiblePosition() == 0
					&& pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				mPullRefreshing = true;
				mHeaderView.setText("正在刷新…");
				mHeaderView.setVisibility(View.VISIBLE);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
