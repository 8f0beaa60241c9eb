package com.obvifen.lib.view.pager;

import android.content.Context;
import android.util.AttributeSet;

import com.melsarel.green.one.custom.view.circleindicator.CirclePageIndicator;

/**
 * 引导页 ViewPager 的页码圆点，同 CirclePageIndicator
 */
public class PageIndicator extends CirclePageIndicator {

    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
