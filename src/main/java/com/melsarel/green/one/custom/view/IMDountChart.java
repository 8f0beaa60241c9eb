package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 一天四个时段（0 上午、1 下午、2 晚上、3 凌晨）的环形图，点一段时该段突出并通知监听者
 */
public class IMDountChart extends View {

	private static final int[] COLORS = {Color.rgb(0xf5, 0xa6, 0x23), Color.rgb(0x4a, 0x90, 0xe2), Color.rgb(0x7e, 0x57, 0xc2), Color.rgb(0x50, 0xb8, 0x7a)};

	public interface OnDountItemClickListener {
		void onClick(int which);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private OnDountItemClickListener listener;
	private int selected = -1;

	public IMDountChart(Context context) {
		this(context, null);
	}

	public IMDountChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setOnDountItemClickListener(OnDountItemClickListener listener) {
		this.listener = listener;
	}

	/** 选中某段（不通知监听者） */
	public void triggerClick(int which) {
		selected = which;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float ring = size / 6;
		for (int i = 0; i < 4; i++) {
			float inset = ring / 2 + (i == selected ? 0 : ring / 4);
			oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset, (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
			paint.setStrokeWidth(i == selected ? ring : ring / 2);
			paint.setColor(COLORS[i]);
			canvas.drawArc(oval, -90 + i * 90, 90, false, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
			if (angle < 0) angle += 360;
			int which = (int) (angle / 90) % 4;
			triggerClick(which);
			if (listener != null) listener.onClick(which);
		}
		return true;
	}
}
