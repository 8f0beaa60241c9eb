package com.obvifen.lib.view.recycler.swipeRecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 行内可侧滑出菜单的列表：按下别的行时收起已打开的菜单
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                SwipeMenuLayout menu = findSwipeMenu(getChildAt(i));
                if (menu != null && menu.isMenuOpen() && getChildAt(i) != touched) {
                    menu.smoothCloseMenu();
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    private static SwipeMenuLayout findSwipeMenu(View view) {
        if (view instanceof SwipeMenuLayout) {
            return (SwipeMenuLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeMenuLayout found = findSwipeMenu(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
