package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 标签列表页的 ViewPager
 */
public class CommonViewPager extends ViewPager {

	public CommonViewPager(Context context) {
		super(context);
	}

	public CommonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
