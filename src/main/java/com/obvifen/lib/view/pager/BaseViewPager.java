/*
 * A ViewPager whose swipe handling can be turned off. While off, it neither intercepts nor
 * consumes touches, so they reach child views, and setCurrentItem still changes pages.
 */
package com.obvifen.lib.view.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的 ViewPager（禁止后只能由代码切页）
 */
public class BaseViewPager extends ViewPager {
    private boolean mScrollDisabled;

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(boolean disable) {
        mScrollDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mScrollDisabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mScrollDisabled && super.onTouchEvent(ev);
    }
}
