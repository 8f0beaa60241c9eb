/*
 * Image view that handles its own touch input. A ScaleGestureDetector turns pinches into a scale
 * factor kept between 1 and 3, applied with setScaleX/Y around the view's pivot. A GestureDetector
 * reports confirmed single taps to the listener. onTouchEvent feeds every event to both detectors,
 * and the scale field is shared by the gesture path, setScale and setZoomable.
 */
package com.melsarel.green.one.lib.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放（1 到 3 倍）、可旋转的图片视图，单击时通知 OnViewTapListener
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private boolean zoomable = true;
	private float scale = 1f;
	private PhotoViewAttacher.OnViewTapListener onViewTapListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Multiplies the running scale by this step's factor and clamps it: at 2.5 with
				// factor 1.5 the product 3.75 becomes 3, and shrinking below 1 stops at 1.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					// Coordinates are passed as fractions of the view size, so a tap at x 150 in a
					// 300-pixel-wide view gives 0.5.
					onViewTapListener.onViewTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
				} else {
					// Without a listener the tap falls back to performClick, so an ordinary click
					// listener still fires.
					performClick();
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		this.onViewTapListener = listener;
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		if (!zoomable) {
			scale = 1f;
			setScaleX(1f);
			setScaleY(1f);
		}
	}

	public float getScale() {
		return scale;
	}

	/** 以视图中心缩放到 scale 倍，animate 时渐变过去 */
	public void setScale(float scale, boolean animate) {
		// The field takes the target value at once, so getScale reports it even while the
		// animation runs; this path is not clamped to 1..3.
		this.scale = scale;
		if (animate) {
			animate().scaleX(scale).scaleY(scale);
		} else {
			setScaleX(scale);
			setScaleY(scale);
		}
	}

	/** 在当前角度上再转 degrees 度 */
	public void setRotationBy(float degrees) {
		setRotation(getRotation() + degrees);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomable) {
			scaleDetector.onTouchEvent(event);
		}
		tapDetector.onTouchEvent(event);
		// Returning true for every event keeps the down event, which the detectors need in order
		// to follow the rest of a gesture.
		return true;
	}
}
