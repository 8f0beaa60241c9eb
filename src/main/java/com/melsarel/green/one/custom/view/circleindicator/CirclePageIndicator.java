/*
 * Draws one circle per ViewPager page, centred in the view, and fills the one at currentPage.
 * setViewPager registers this view as the pager's page-change listener and reads its current item.
 * After that, page selections update currentPage and trigger a redraw, and every callback is
 * passed on to the optional listener from setOnPageChangeListener. Size follows the adapter's
 * count, so notifyDataSetChanged asks for a new layout when the count changes.
 */
package com.melsarel.green.one.custom.view.circleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的页码圆点：每页一个空心点，当前页为实心点
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius is 3 dp in pixels. Dot centres sit 4 radii apart, which leaves a gap of one
		// diameter between dots.
		radius = 3 * getResources().getDisplayMetrics().density;
		paintPage.setStyle(Paint.Style.STROKE);
		paintPage.setColor(Color.GRAY);
		paintFill.setColor(Color.DKGRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		// Width holds count diameters plus count − 1 gaps of one diameter, plus padding. At
		// density 2 (radius 6), five pages need 5·12 + 4·12 + 1 = 109 px before padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius * 2 + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) return;
		int count = viewPager.getAdapter().getCount();
		if (count == 0) return;
		float step = 4 * radius;
		// Centres the row of dots: with width 109 and step 24, the first centre lands at (109 −
		// 4·24) / 2 = 6.5.
		float start = (getWidth() - (count - 1) * step) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(start + i * step, cy, radius, i == currentPage ? paintFill : paintPage);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing. Otherwise this view is removed as listener
		// from the old pager so that pager stops reporting here.
		if (viewPager == view) return;
		if (viewPager != null) viewPager.removeOnPageChangeListener(this);
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) listener.onPageScrollStateChanged(state);
	}
}
