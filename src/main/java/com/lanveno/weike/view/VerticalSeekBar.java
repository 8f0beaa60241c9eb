/*
 * Turns a horizontal SeekBar on its side. Sizes and measure specs are swapped before they reach
 * the superclass, the canvas is rotated before drawing, and touches are converted to progress from
 * the vertical position. The listener is also kept here, because onTouchEvent calls it directly
 * instead of using the superclass's touch handling.
 */
package com.lanveno.weike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的进度条（音量）：底部为 0，顶部为最大
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass lays out its track along the width, so it receives the height as the
		// width.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured with swapped specs and then swapped back, so the view is tall where the
		// horizontal bar would be wide.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 degrees and moving left by the height maps the horizontal drawing onto
		// the vertical view, with the track start at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Repeating the size change after each update makes the superclass recompute the thumb
		// position for the new value.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mListener != null) {
					mListener.onStartTrackingTouch(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Top is max and bottom is 0: with max 100 and height 400, a touch at y 100 gives
				// 100 - 25 = 75. Math.max avoids dividing by a zero height.
				int progress = getMax() - (int) (getMax() * event.getY() / Math.max(getHeight(), 1));
				// Clamped because touches past either end give values outside 0..max.
				setProgress(Math.max(0, Math.min(getMax(), progress)));
				if (mListener != null) {
					// fromUser is reported as true because the value came from a touch.
					mListener.onProgressChanged(this, getProgress(), true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mListener.onStopTrackingTouch(this);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mListener != null) {
					mListener.onStopTrackingTouch(this);
				}
				break;
			default:
				break;
		}
		return true;
	}
}
