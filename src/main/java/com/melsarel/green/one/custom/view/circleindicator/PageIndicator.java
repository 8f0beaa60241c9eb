/*
 * Contract for an indicator that follows a ViewPager and hears its page changes, with calls to set
 * the pager, current item and an extra listener.
 */
package com.melsarel.green.one.custom.view.circleindicator;

import android.support.v4.view.ViewPager;

/**
 * 翻页view接口
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
