/*
 * FrameLayout that lets a listener decide, from the drag distance since touch down, whether to
 * take a gesture away from its children, and then forwards the drag to that listener.
 * onInterceptTouchEvent asks on down and on each move; once it returns true, onTouchEvent receives
 * the rest of the gesture and reports per-move deltas until up or cancel. All distances use raw
 * screen coordinates. With no listener, or while onNotifyIntercept(true) is in effect, it does not
 * intercept.
 */
package com.melsarel.green.one.plugin.danmaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 可拖拽的 FrameLayout：由监听决定是否截下子视图的滑动，截下后把拖动交给监听
 */
public class TouchInterceptionFrameLayout extends FrameLayout {

	/** 拖拽的监听 */
	public interface TouchInterceptionListener {
		/**
		 * @param moving 是否已在滑动
		 * @param diffX  从按下起横向移动的距离
		 * @param diffY  从按下起纵向移动的距离
		 * @return true 截下这次滑动
		 */
		boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY);

		void onDownMotionEvent(MotionEvent ev);

		/** diffX、diffY 为与上一次移动相比的距离 */
		void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY);

		void onUpOrCancelMotionEvent(MotionEvent ev);
	}

	private TouchInterceptionListener mCallbacks;

	private float mDownX;

	private float mDownY;

	private float mLastX;

	private float mLastY;

	private boolean mIntercepting;

	/** 动画进行中，不截下滑动 */
	private boolean mOnAnimation;

	public TouchInterceptionFrameLayout(Context context) {
		super(context);
	}

	public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchInterceptionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setScrollInterceptionListener(TouchInterceptionListener listener) {
		mCallbacks = listener;
	}

	public void onNotifyIntercept(boolean onAnimation) {
		mOnAnimation = onAnimation;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mCallbacks == null || mOnAnimation) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 拖动时本视图自己在移动，所以用屏幕坐标
			mDownX = mLastX = ev.getRawX();
			mDownY = mLastY = ev.getRawY();
			mCallbacks.onDownMotionEvent(ev);
			// Asking on down with zero distance lets the listener claim the gesture immediately.
			mIntercepting = mCallbacks.shouldInterceptTouchEvent(ev, false, 0, 0);
			return mIntercepting;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not from the previous move.
			mIntercepting = mCallbacks.shouldInterceptTouchEvent(ev, true, ev.getRawX() - mDownX, ev.getRawY() - mDownY);
			return mIntercepting;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCallbacks == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getRawX();
			mDownY = mLastY = ev.getRawY();
			mCallbacks.onDownMotionEvent(ev);
			mIntercepting = mCallbacks.shouldInterceptTouchEvent(ev, false, 0, 0);
			// Returning true on down keeps the later events of this gesture coming here when no
			// child takes them.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIntercepting) {
				// Once claimed, the decision holds for the rest of the gesture; it is reset on up
				// or cancel.
				mIntercepting = mCallbacks.shouldInterceptTouchEvent(ev, true, ev.getRawX() - mDownX, ev.getRawY() - mDownY);
			}
			if (mIntercepting) {
				// Per-move delta: down at y 500, then moves to 520 and 545, give diffs of 20 and
				// 25.
				mCallbacks.onMoveMotionEvent(ev, ev.getRawX() - mLastX, ev.getRawY() - mLastY);
			}
			// Updated even when not intercepting, so the first forwarded delta is measured from
			// the previous move rather than from down.
			mLastX = ev.getRawX();
			mLastY = ev.getRawY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIntercepting = false;
			mCallbacks.onUpOrCancelMotionEvent(ev);
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
