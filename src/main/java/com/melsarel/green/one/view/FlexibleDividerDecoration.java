/*
 * Draws a light-gray horizontal line under each RecyclerView item. getItemOffsets reserves size
 * pixels below each child, and onDraw paints a rectangle into that gap across the parent's width
 * minus its padding.
 */
package com.melsarel.green.one.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 各项之间的 1dp 分隔线
 */
public class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();
	private final int size;

	public FlexibleDividerDecoration(Context context) {
		// Density is truncated to an int but is at least 1 pixel, so a density of 2.5 gives 2 and
		// 0.75 gives 1.
		size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
		paint.setColor(Color.LTGRAY);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Only a bottom offset is set, so nothing is drawn above the first item and a line is
		// still drawn below the last one.
		outRect.set(0, 0, 0, size);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int top = child.getBottom();
			c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
		}
	}
}
