/*
 * Draws a light gray ring, a green arc clockwise from the top covering progress/max of the circle,
 * and the whole-number percentage in the center. The setters are synchronized and use
 * postInvalidate, so they can be called from threads other than the UI thread.
 */
package com.obvifen.micro.record.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setMax(int max) {
		// Values of 0 or below are ignored, so onDraw never divides by zero.
		if (max > 0) {
			this.max = max;
		}
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stroke is 1/12 of the shorter side with a 2 px minimum, e.g. 120 px gives stroke 10 and
		// radius 50, keeping the ring inside the view.
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.rgb(0x3b, 0xb4, 0x4a));
		canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), -90,
				360f * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(radius * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Integer division rounds down, e.g. progress 1 of max 3 shows 33%.
		canvas.drawText(progress * 100 / max + "%", cx, cy + radius * 0.2f, paint);
	}
}
