/*
 * Stacks a matrix-scaled ImageView and a BorderView overlay, both filling the layout.
 * setImageBitmap delays fitToClip until after layout. fitToClip scales the image to cover the
 * centered square clip, 80% of the shorter side, and centers it. Pinch gestures scale the shared
 * matrix around the focal point, and one-finger moves translate it. getCroppedImage renders the
 * ImageView at view size and cuts out the clip square.
 */
package com.obvifen.micro.record.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪图片：图片可拖动、双指缩放，中间的正方形框内的部分由 getCroppedImage 取出
 */
public class ClipImageLayout extends RelativeLayout {

	private final ImageView imageView;
	private final BorderView borderView;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * Last finger position, so each move translates by the distance since the previous event.
	 */
	private float lastX, lastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		borderView = new BorderView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// postScale applies after the current transform, around the focus point, so the
				// spot under the fingers stays in place.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		// Posting runs the fit after pending layout, when getWidth and getHeight are no longer 0.
		post(new Runnable() {
			@Override
			public void run() {
				fitToClip();
			}
		});
	}

	private void fitToClip() {
		if (imageView.getDrawable() == null) {
			return;
		}
		Rect clip = clipRect();
		float w = imageView.getDrawable().getIntrinsicWidth();
		float h = imageView.getDrawable().getIntrinsicHeight();
		// Skips drawables with no intrinsic size and layouts not yet measured.
		if (w <= 0 || h <= 0 || clip.width() <= 0) {
			return;
		}
		// The larger ratio covers the clip in both directions, e.g. clip 400x400 and image
		// 1000x500 give max(0.4, 0.8) = 0.8, so 800x400.
		float scale = Math.max(clip.width() / w, clip.height() / h);
		matrix.reset();
		matrix.postScale(scale, scale);
		// Centers the scaled image in the view; the clip is centered as well, so it is fully
		// covered.
		matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getPointerCount() == 1) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					imageView.setImageMatrix(matrix);
					lastX = event.getX();
					lastY = event.getY();
					break;
			}
		} else {
			// During a pinch the reference point keeps moving, so the next one-finger drag does
			// not jump by the distance moved while pinching.
			lastX = event.getX(0);
			lastY = event.getY(0);
		}
		return true;
	}

	/**
	 * 裁剪框内的图像
	 */
	public Bitmap getCroppedImage() {
		Rect clip = clipRect();
		// Sizes are kept at least 1 because createBitmap rejects zero. Only the ImageView is
		// drawn, so the dark overlay is not part of the crop.
		Bitmap whole = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		imageView.draw(new Canvas(whole));
		return Bitmap.createBitmap(whole, clip.left, clip.top, Math.max(1, clip.width()), Math.max(1, clip.height()));
	}

	private Rect clipRect() {
		// e.g. a 1080x1920 view gives size 864, left 108, top 528.
		int size = (int) (Math.min(getWidth(), getHeight()) * 0.8f);
		int left = (getWidth() - size) / 2;
		int top = (getHeight() - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}

	private class BorderView extends android.view.View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Rect clip = clipRect();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xAA000000);
			// Four rectangles darken everything around the clip, then a 2 px white stroke outlines
			// it.
			canvas.drawRect(0, 0, getWidth(), clip.top, paint);
			canvas.drawRect(0, clip.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, clip.top, clip.left, clip.bottom, paint);
			canvas.drawRect(clip.right, clip.top, getWidth(), clip.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.WHITE);
			canvas.drawRect(clip, paint);
		}
	}
}
