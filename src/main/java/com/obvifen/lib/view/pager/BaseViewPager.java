package com.obvifen.lib.view.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页的 ViewPager：disableScroll(true) 后不能手势滑动，只由底部标签切换
 */
public class BaseViewPager extends ViewPager {

    private boolean mDisableScroll;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(boolean disable) {
        mDisableScroll = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mDisableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mDisableScroll && super.onTouchEvent(ev);
    }
}
