package com.obvifen.lib.view.recycler.swipeRecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.obvifen.lib.view.recycler.swipeRecycler.interfaces.SwipeSwitchListener;

/**
 * 侧滑菜单行的基类：第一个子 View 为内容，第二个为菜单；菜单开关的起止通知 SwipeSwitchListener
 */
public abstract class SwipeMenuLayout extends FrameLayout {

    protected final Scroller mScroller;
    protected SwipeSwitchListener mSwipeSwitchListener;
    protected boolean mMenuOpen;
    private boolean mSettling;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setSwipeListener(SwipeSwitchListener listener) {
        mSwipeSwitchListener = listener;
    }

    public boolean isMenuOpen() {
        return mMenuOpen;
    }

    /** 菜单全开时的滚动距离 */
    protected abstract int getMenuScroll();

    public void smoothOpenMenu() {
        smoothScrollTo(getMenuScroll(), true);
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0, false);
    }

    private void smoothScrollTo(int target, boolean open) {
        if (mSwipeSwitchListener != null) {
            if (open) {
                mSwipeSwitchListener.beginMenuOpened(this);
            } else {
                mSwipeSwitchListener.beginMenuClosed(this);
            }
        }
        mMenuOpen = open;
        mSettling = true;
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!mSettling) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
            if (!mScroller.isFinished()) {
                return;
            }
        }
        mSettling = false;
        scrollTo(mScroller.getFinalX(), 0);
        if (mSwipeSwitchListener != null) {
            if (mMenuOpen) {
                mSwipeSwitchListener.endMenuOpened(this);
            } else {
                mSwipeSwitchListener.endMenuClosed(this);
            }
        }
    }
}
