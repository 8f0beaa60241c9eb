/*
 * Horizontal swipe row that lays its menu child just past its own right edge, so scrolling the row
 * by scrollX uncovers the menu. On down it records the touch x and the current scroll. Once
 * horizontal movement passes the touch slop and the menu has width, it drags, keeping scrollX
 * between 0 and the menu width. On release it asks the base class to animate open or closed
 * depending on whether more than half of the menu shows. getMenuSize, scrollToOffset and getOffset
 * give the base animation the menu width and read and write scrollX.
 */
package com.obvifen.lib.view.recycler.swipeRecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 左滑露出右侧菜单的列表项：左滑超过一半菜单宽度时打开，否则收回
 */
public class SwipeHorizontalMenuLayout extends SwipeMenuLayout {
    private final int mTouchSlop;
    private float mDownX;
    private int mDownOffset;
    private boolean mDragging;

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenuView();
        if (menu != null) {
            int w = right - left;
            // Places the menu at x = row width, off screen to the right, keeping the top and
            // bottom from the parent layout, so scrollX equal to the menu width shows it fully.
            menu.layout(w, menu.getTop(), w + menu.getMeasuredWidth(), menu.getBottom());
        }
    }

    @Override
    protected int getMenuSize() {
        View menu = getMenuView();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void scrollToOffset(int offset) {
        scrollTo(offset, 0);
    }

    @Override
    protected int getOffset() {
        return getScrollX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            // The starting offset lets a drag begin from an already open menu.
            mDownOffset = getScrollX();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop && getMenuSize() > 0) {
            mDragging = true;
        }
        // Once dragging, intercepting takes the remaining events away from children so
        // onTouchEvent moves the row.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The row itself took the touch (no child did), so the drag starts here.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop && getMenuSize() > 0) {
                    mDragging = true;
                    setPressed(false);
                    // Keeps the parent list from intercepting while the row is being dragged
                    // sideways.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Moving left scrolls right, e.g. down at x=300 with offset 0 and finger at
                    // 220 gives 80, then clamped to the menu width, e.g. 160.
                    int offset = (int) (mDownOffset + mDownX - ev.getX());
                    scrollTo(Math.max(0, Math.min(getMenuSize(), offset)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // With a 160 px menu, scrollX 81 opens and 80 closes.
                    if (getScrollX() > getMenuSize() / 2) {
                        smoothOpenMenu();
                    } else {
                        smoothCloseMenu();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
