/*
 * Draws a ring progress indicator with the percentage in its center; setSweepValue clamps the
 * value to 0–100 and redraws.
 */
package com.lanveno.weike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（下载微课）：setSweepValue 设百分比，中间显示百分数
 */
public class CircleProgressView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mPercent;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 进度百分比 0–100 */
	public void setSweepValue(int percent) {
		mPercent = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Ring thickness is a twelfth of the width, and the oval is inset by that much; for
		// example, width 120 gives a 10 px stroke and an oval from 10 to 110.
		float stroke = getWidth() / 12f;
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
		// The arc starts at -90 degrees, the top, and sweeps 3.6 degrees per percent clockwise, so
		// 25 gives a quarter ring.
		canvas.drawArc(mOval, -90, mPercent * 3.6f, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		// Text is a quarter of the height, and lowering the baseline by a third of the text size
		// brings the digits near the vertical center.
		mPaint.setTextSize(getHeight() / 4f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(mPercent + "%", getWidth() / 2f, getHeight() / 2f + mPaint.getTextSize() / 3, mPaint);
	}
}
