/*
 * XListView that estimates its vertical scroll offset from row heights and notifies the registered
 * ObservableScrollViewCallbacks on scroll, on touch down and on touch up or cancel. On each scroll
 * change it records the heights of the rows on screen by position. The offset is the sum of the
 * heights of all rows above the first visible one, using the current first child's height for rows
 * not yet seen. When a move at the top goes downward, it lets an attached parent ViewGroup
 * intercept the gesture again.
 */
package com.melsarel.green.one.plugin.danmaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 能报告纵向滚动位置的 XListView：滚动、按下、抬起时通知 ObservableScrollViewCallbacks
 */
public class ObservableListView extends XListView implements Scrollable {

	/**
	 * Callbacks are notified from a copy, so a callback may add or remove listeners while being
	 * notified.
	 */
	private final List<ObservableScrollViewCallbacks> mCallbacks = new ArrayList<ObservableScrollViewCallbacks>();

	/** 见过的各行高度，用来算出滚动距离 */
	private final SparseIntArray mChildrenHeights = new SparseIntArray();

	private int mScrollY;

	private int mPrevScrollY;

	/**
	 * True from touch down until the first scroll notification after it; it is passed on so
	 * callbacks can recognize the first scroll of a drag.
	 */
	private boolean mFirstScroll;

	private boolean mDragging;

	private ScrollState mScrollState;

	/**
	 * Y of the previous touch event in the current drag, or -1 when no drag is active.
	 */
	private float mLastY = -1;

	private ViewGroup mTouchInterceptionViewGroup;

	public ObservableListView(Context context) {
		super(context);
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			mChildrenHeights.put(first + i, getChildAt(i).getHeight());
		}
		int skipped = 0;
		for (int i = 0; i < first; i++) {
			// Example: first visible position 3, recorded heights 100 and 120 for rows 0 and 1,
			// row 2 unseen, and a first child 80 high with top -30. Then skipped = 100 + 120 + 80
			// = 300 and scrollY = 330.
			skipped += mChildrenHeights.get(i, getChildAt(0).getHeight());
		}
		mScrollY = skipped - getChildAt(0).getTop();
		// Callbacks fire only when the computed offset actually changes; a growing offset is
		// reported as UP and a shrinking one as DOWN.
		if (mPrevScrollY != mScrollY) {
			if (mPrevScrollY < mScrollY) {
				mScrollState = ScrollState.UP;
			} else {
				mScrollState = ScrollState.DOWN;
			}
			mPrevScrollY = mScrollY;
			for (ObservableScrollViewCallbacks callbacks : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
				callbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
			}
			mFirstScroll = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mFirstScroll = mDragging = true;
			// Stays STOP unless a scroll during this gesture changes the offset.
			mScrollState = ScrollState.STOP;
			mLastY = ev.getY();
			for (ObservableScrollViewCallbacks callbacks : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
				callbacks.onDownMotionEvent();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 在顶部继续往下拉时，把手势让给外层（可拖拽的）视图
			if (mTouchInterceptionViewGroup != null && getCurrentScrollY() == 0 && mLastY >= 0 && ev.getY() > mLastY) {
				// Passing false lets the parent intercept again; this needs offset 0, a valid
				// previous Y and a finger moving down.
				mTouchInterceptionViewGroup.requestDisallowInterceptTouchEvent(false);
			}
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mLastY = -1;
			for (ObservableScrollViewCallbacks callbacks : new ArrayList<ObservableScrollViewCallbacks>(mCallbacks)) {
				// Reports STOP if no scroll state has been set yet.
				callbacks.onUpOrCancelMotionEvent(mScrollState == null ? ScrollState.STOP : mScrollState);
			}
			break;
		default:
			break;
		}
		// The event is always passed on, so the list keeps its own touch handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void clearScrollViewCallbacks() {
		mCallbacks.clear();
	}

	@Override
	public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		// A listener already registered is not added twice.
		if (!mCallbacks.contains(listener)) {
			mCallbacks.add(listener);
		}
	}

	@Override
	public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		mCallbacks.remove(listener);
	}

	@Override
	@Deprecated
	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		// Replaces all callbacks with this one, or with none when it is null.
		mCallbacks.clear();
		if (listener != null) {
			mCallbacks.add(listener);
		}
	}

	@Override
	public void scrollVerticallyTo(int y) {
		View first = getChildAt(0);
		if (first == null || first.getHeight() == 0) {
			return;
		}
		// Treats every row as the height of the first child; y 250 with rows 100 high selects
		// position 2 at offset -50.
		setSelectionFromTop(y / first.getHeight(), -(y % first.getHeight()));
	}

	@Override
	public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
		mTouchInterceptionViewGroup = viewGroup;
	}

	@Override
	public int getCurrentScrollY() {
		return mScrollY;
	}
}
