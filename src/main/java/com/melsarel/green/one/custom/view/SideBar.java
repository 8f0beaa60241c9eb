/*
 * Draws a fixed column of A–Z plus # as an index strip and turns touches on it into letter picks.
 * The view height is split into equal cells, one per entry of LETTERS. onDraw paints the picked
 * cell blue. dispatchTouchEvent maps the touch's y to a cell, reports the letter to the listener
 * once per change, shows it in the optional TextView, and hides that view again on release or
 * cancel.
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引条：按住或滑过某个字母时通知监听者，并在提示框里显示该字母
 */
public class SideBar extends View {

	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * Index of the touched letter, or -1 while no finger is down; both drawing and change
	 * detection read it.
	 */
	private int choose = -1;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			// The baseline sits three quarters down each cell: with a height of 540 px each cell
			// is 20 px, so "C" is drawn at y 55.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Proportional mapping: at height 540, y = 45 gives 45 / 540 × 27 = 2.25, truncated to 2,
		// which is "C". The range check below drops anything past the last cell.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textDialog != null) textDialog.setVisibility(INVISIBLE);
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(VISIBLE);
			}
		}
		invalidate();
		return true;
	}
}
