/*
 * Shows one round dot per page of a bound ViewPager, with the current page's dot white and the
 * others gray. setViewPager builds the dots from the adapter's count at that moment and registers
 * a page listener that recolours them through select. Calling it again rebuilds the dots and moves
 * the listener to the new pager.
 */
package com.obvifen.lib.view.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager 的页码圆点：每页一个点，当前页的点高亮
 */
public class PageIndicator extends LinearLayout {
    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = Color.GRAY;
    private ViewPager boundPager;
    private ViewPager.OnPageChangeListener pageListener;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        // A pager without an adapter yields no dots. Pages added later are not shown until
        // setViewPager is called again.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // Dots are 8 dp square with 4 dp margins on each side, so their centres are 16 dp apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        // Colours the dots for the page already showing, because onPageSelected only fires on
        // later changes.
        select(viewPager.getCurrentItem());
        // The old listener is removed first, so a previously bound pager no longer recolours these
        // dots.
        if (boundPager != null && pageListener != null) {
            boundPager.removeOnPageChangeListener(pageListener);
        }
        boundPager = viewPager;
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * A position outside the dot range leaves every dot gray. Each call creates fresh drawables
     * for all dots.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(d);
        }
    }
}
