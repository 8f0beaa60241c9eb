/*
 * A vertical layout holding a header LoadingLayout, the refreshable view built by the subclass and
 * given the remaining height, and a footer LoadingLayout; header and footer stay hidden until a
 * pull. onInterceptTouchEvent claims a gesture once vertical movement passes the touch slop, the
 * mode allows that direction and the subclass reports the matching edge is reached, recording the
 * direction in currentMode. onTouchEvent turns the dragged distance, divided by friction, into
 * header or footer padding and a pull or release state. On release it either starts refreshing and
 * calls the listener or collapses. While refreshing, all touch is ignored until the caller calls
 * onRefreshComplete.
 */
package com.obvifen.micro.record.control.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新 / 上拉加载的容器：在可刷新的视图到顶（或到底）时继续拖动，
 * 头部（或底部）显示提示，松手超过阈值即刷新，刷新完由 onRefreshComplete 收起
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/**
		 * BOTH allows pulls from both sides; DISABLED allows neither.
		 */
		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/**
	 * Halves finger movement, so a pull needs twice the threshold in finger travel.
	 */
	private static final float FRICTION = 2.0f;
	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final int touchSlop;
	private Mode mode = Mode.BOTH;
	/**
	 * Side of the current pull or refresh; set only when a drag begins, and used to pick the
	 * layout to update and the refresh callback.
	 */
	private Mode currentMode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private boolean pullToRefreshEnabled = true;
	private boolean dragging;
	private float initialY, lastY;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private OnPullEventListener<T> onPullEventListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new LoadingLayout(context);
		footerLayout = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the refreshable view whatever height the header and footer
		// leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headerLayout.setVisibility(GONE);
		footerLayout.setVisibility(GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		this.pullToRefreshEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		// Only one listener kind is kept; setting either clears the other.
		this.onRefreshListener = listener;
		this.onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.onRefreshListener2 = listener;
		this.onRefreshListener = null;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		this.onPullEventListener = listener;
	}

	public boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// Each call builds a new proxy that forwards every setter to the chosen layouts.
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.layouts.add(headerLayout);
		}
		if (includeEnd) {
			proxy.layouts.add(footerLayout);
		}
		return proxy;
	}

	/**
	 * 刷新结束：收起头部和底部
	 */
	public void onRefreshComplete() {
		// setState runs first so the label is reset on the current side before both layouts are
		// hidden.
		setState(State.RESET);
		headerLayout.setVisibility(GONE);
		footerLayout.setVisibility(GONE);
	}

	private boolean pullEnabled() {
		// Blocks new pulls while a refresh is running.
		return pullToRefreshEnabled && mode != Mode.DISABLED && state != State.REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = lastY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - initialY;
				// A positive dy is the finger moving down, which pulls from the start; a negative
				// dy pulls from the end.
				if (Math.abs(dy) > touchSlop) {
					if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
						currentMode = Mode.PULL_FROM_START;
						dragging = true;
					} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
						currentMode = Mode.PULL_FROM_END;
						dragging = true;
					}
				}
				break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					lastY = event.getY();
					// e.g. a 200 px drag gives 100; with a threshold of 120 px (60 dp at density
					// 2) the state stays PULL_TO_REFRESH.
					int distance = Math.round(Math.abs(lastY - initialY) / FRICTION);
					LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
					layout.setVisibility(VISIBLE);
					layout.setPullDistance(distance);
					setState(distance >= layout.getThreshold() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					// Only a release past the threshold refreshes; a shorter pull collapses
					// through onRefreshComplete.
					if (state == State.RELEASE_TO_REFRESH) {
						setState(State.REFRESHING);
						callRefreshListener();
					} else {
						onRefreshComplete();
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void setState(State newState) {
		// Ignoring repeats keeps the pull listener from being called on every move with the same
		// state.
		if (state == newState) {
			return;
		}
		state = newState;
		LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
		layout.show(newState);
		if (onPullEventListener != null) {
			onPullEventListener.onPullEvent(this, newState, currentMode);
		}
	}

	private void callRefreshListener() {
		// The single-callback listener takes priority; the two-callback one is told which side was
		// pulled.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (currentMode == Mode.PULL_FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * 头部 / 底部的提示：图标、状态文字和上次刷新时间
	 */
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final ImageView icon;
		private final TextView label;
		private final TextView lastUpdated;
		private CharSequence pullLabel = "Pull to refresh";
		private CharSequence refreshingLabel = "Loading...";
		private CharSequence releaseLabel = "Release to refresh";
		private final int threshold;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			icon = new ImageView(context);
			label = new TextView(context);
			lastUpdated = new TextView(context);
			lastUpdated.setVisibility(GONE);
			addView(icon);
			addView(label);
			addView(lastUpdated);
			// Threshold is 60 dp in pixels.
			threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
			label.setText(pullLabel);
		}

		int getThreshold() {
			return threshold;
		}

		void setPullDistance(int distance) {
			// Top padding grows only past the threshold, e.g. distance 150 with threshold 120
			// gives 30 px.
			setPadding(0, Math.max(0, distance - threshold), 0, 0);
		}

		void show(State state) {
			switch (state) {
				case RELEASE_TO_REFRESH:
					label.setText(releaseLabel);
					break;
				case REFRESHING:
					label.setText(refreshingLabel);
					// Refreshing drops the extra padding, so the layout returns to its own height.
					setPadding(0, 0, 0, 0);
					break;
				default:
					label.setText(pullLabel);
					break;
			}
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
			// Shown at once because the pull label is the one on screen until the state changes;
			// the other labels are only stored until show uses them.
			label.setText(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		@Override
		public void setLastUpdatedLabel(CharSequence text) {
			lastUpdated.setText(text);
			// Null or empty text hides the last-updated line.
			lastUpdated.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
		}

		@Override
		public void setTextTypeface(Typeface font) {
			label.setTypeface(font);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			icon.setImageDrawable(drawable);
		}
	}

	private static class LoadingLayoutProxy implements ILoadingLayout {
		/**
		 * Filled by getLoadingLayoutProxy with the header, the footer or both.
		 */
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			for (LoadingLayout l : layouts) l.setPullLabel(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (LoadingLayout l : layouts) l.setRefreshingLabel(refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (LoadingLayout l : layouts) l.setReleaseLabel(releaseLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout l : layouts) l.setLastUpdatedLabel(label);
		}

		@Override
		public void setTextTypeface(Typeface font) {
			for (LoadingLayout l : layouts) l.setTextTypeface(font);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			for (LoadingLayout l : layouts) l.setLoadingDrawable(drawable);
		}
	}
}
