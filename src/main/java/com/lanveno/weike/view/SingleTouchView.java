/*
 * Lets the user place one image before it goes onto the board. Dragging moves the image, while a
 * drag that starts near its transformed bottom-right corner scales and rotates it about its
 * center. Quick taps on the two top corner squares cancel or confirm. Scale, angle and offset are
 * combined by matrix(), which both onDraw and the corner hit test use, and confirm hands the
 * current values to the listener.
 */
package com.lanveno.weike.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 放置图片：单指拖动图片，拖右下角缩放、旋转；点左上角取消，点右上角确定（交出缩放、角度和位置）
 */
public class SingleTouchView extends View {

	public interface TopButtonListener {
		void confirm(Bitmap bgBitmap, float mScale, float degree, PointF mPoint);

		void cancle();
	}

	/**
	 * Side of the cancel and confirm squares and radius of the corner grab area, in dp.
	 */
	private static final int BUTTON_DP = 48;

	private TopButtonListener mListener;
	private Bitmap mBitmap;
	private final PointF mPoint = new PointF();
	private float mScale = 1f;
	private float mDegree;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mDraggingCorner;
	private float mLastX, mLastY;

	public SingleTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopButtonListener(TopButtonListener listener) {
		mListener = listener;
	}

	/** 要放置的图片，先放在左上角、原大 */
	public void setImage(String path) {
		setImageBitamp(BitmapFactory.decodeFile(path));
	}

	/** 要放置的图片（已解码），先放在左上角、原大 */
	public void setImageBitamp(Bitmap bitmap) {
		mBitmap = bitmap;
		// Each new image resets position, scale and angle, so an earlier placement does not carry
		// over.
		mPoint.set(0, 0);
		mScale = 1f;
		mDegree = 0;
		invalidate();
	}

	private Matrix matrix() {
		Matrix m = new Matrix();
		if (mBitmap != null) {
			// Scale first, then rotate about the center of the scaled image, then move by mPoint,
			// which is the top-left of the scaled, unrotated image.
			m.setScale(mScale, mScale);
			m.postRotate(mDegree, mBitmap.getWidth() * mScale / 2, mBitmap.getHeight() * mScale / 2);
			m.postTranslate(mPoint.x, mPoint.y);
		}
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, matrix(), null);
		}
		float b = BUTTON_DP * getResources().getDisplayMetrics().density;
		mPaint.setColor(Color.RED);
		canvas.drawRect(0, 0, b, b, mPaint);
		mPaint.setColor(Color.GREEN);
		canvas.drawRect(getWidth() - b, 0, getWidth(), b, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		float b = BUTTON_DP * getResources().getDisplayMetrics().density;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = x;
				mLastY = y;
				mDraggingCorner = false;
				if (mBitmap != null) {
					// The bitmap's bottom-right corner is mapped through the same matrix, so the
					// grab area follows scaling and rotation.
					float[] corner = { mBitmap.getWidth(), mBitmap.getHeight() };
					matrix().mapPoints(corner);
					// A touch within b pixels of that corner starts a resize; at density 2 that is
					// 96 px.
					mDraggingCorner = Math.hypot(x - corner[0], y - corner[1]) < b;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mBitmap != null) {
					if (mDraggingCorner) {
						// The center is recomputed from mPoint and the scaled size, matching the
						// rotation pivot in matrix().
						float cx = mPoint.x + mBitmap.getWidth() * mScale / 2, cy = mPoint.y + mBitmap.getHeight() * mScale / 2;
						double before = Math.hypot(mLastX - cx, mLastY - cy), after = Math.hypot(x - cx, y - cy);
						if (before > 0) {
							// Scale follows the change in distance from the center; moving from
							// 100 px to 150 px away multiplies it by 1.5. A zero starting distance
							// is skipped to avoid dividing by zero.
							mScale *= (float) (after / before);
						}
						// Rotation adds the change in the finger's angle around the center, so the
						// image turns with the finger.
						mDegree += (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(mLastY - cy, mLastX - cx));
					} else {
						mPoint.offset(x - mLastX, y - mLastY);
					}
					// Each move is measured from the previous event, so scale, angle and offset
					// change step by step.
					mLastX = x;
					mLastY = y;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				// A tap counts only if it ends in the top band within 500 ms of touch-down; its x
				// position then picks the left square (cancel) or the right square (confirm).
				if (mListener != null && y < b && Math.abs(event.getDownTime() - event.getEventTime()) < 500) {
					if (x < b) {
						mListener.cancle();
					} else if (x > getWidth() - b) {
						// A copy of mPoint is passed, so later drags do not change the value the
						// listener holds.
						mListener.confirm(mBitmap, mScale, mDegree, new PointF(mPoint.x, mPoint.y));
					}
				}
				break;
			default:
				break;
		}
		return true;
	}
}
