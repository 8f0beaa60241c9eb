package com.obvifen.lib.view.recycler.refreshrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：包着一个可滚动的视图，滚到顶后下拉、或滚到底后上拉超过阈值松手，
 * 通知 OnRefreshListener2；刷新结束由 onRefreshComplete() 复位
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** 拉动距离按此比例换算为位移（阻尼） */
    private static final float FRICTION = 2.0f;

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mThreshold;
    private OnRefreshListener2<T> mListener;
    private boolean mHasPullUpFriction = true;
    private boolean mRefreshing;
    private float mDownY;
    private int mPullDirection; // 1 下拉，-1 上拉，0 未拉动

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已在顶部，可下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 内容已在底部，可上拉 */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * @param hasFriction false 时上拉不加阻尼
     */
    public void setHasPullUpFriction(boolean hasFriction) {
        mHasPullUpFriction = hasFriction;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mRefreshableView.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    mPullDirection = 1;
                } else if (dy < -mTouchSlop && isReadyForPullEnd()) {
                    mPullDirection = -1;
                }
                break;
        }
        return mPullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPullDirection == 0) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        float friction = mPullDirection < 0 && !mHasPullUpFriction ? 1f : FRICTION;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mRefreshableView.setTranslationY(mPullDirection > 0 ? Math.max(0, dy / friction) : Math.min(0, dy / friction));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean reached = Math.abs(dy / friction) >= mThreshold;
                int direction = mPullDirection;
                mPullDirection = 0;
                if (reached && mListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    if (direction > 0) {
                        mListener.onPullDownToRefresh(this);
                    } else {
                        mListener.onPullUpToRefresh(this);
                    }
                } else {
                    mRefreshableView.setTranslationY(0);
                }
                return true;
        }
        return true;
    }
}
