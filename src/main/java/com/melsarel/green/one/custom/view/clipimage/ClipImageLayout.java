/*
 * Shows a bitmap in a child ImageView under a dimmed frame with a clear crop box, and lets the
 * user pan and pinch the image while the box stays fully covered. A single Matrix holds the
 * image's uniform scale and translation. onLayout fits it once per change of bitmap or box, touch
 * handling and the scale detector adjust it, and applyMatrix clamps it to the box and pushes it to
 * the ImageView. clip() inverts the matrix to cut the boxed area out of the source bitmap.
 */
package com.melsarel.green.one.custom.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 裁剪图片：图片可拖动、双指缩放，始终盖满中间的裁剪框；框左右各留 horizontalPadding（dp），
 * 框高比宽少 2 × verticalIndent（dp）。clip() 取出框内的图
 */
public class ClipImageLayout extends FrameLayout {

	/** 最大放大倍数（相对刚好盖满裁剪框） */
	private static final float MAX_SCALE = 4f;

	private final ImageView mImageView;

	private final Matrix mMatrix = new Matrix();

	/**
	 * Translucent black painted over everything outside the crop box.
	 */
	private final Paint mShadePaint = new Paint();

	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final ScaleGestureDetector mScaleDetector;

	private Bitmap mBitmap;

	private int mHorizontalPadding;

	private int mVerticalIndent;

	/**
	 * Scale at which the bitmap just covers the box. Zoom is kept between this value and MAX_SCALE
	 * times it.
	 */
	private float mMinScale;

	/**
	 * Each setter clears this so the next layout recomputes the fit; onLayout sets it again once
	 * the fit is done.
	 */
	private boolean mInitialized;

	/**
	 * Last pointer position, used to turn MOVE events into drag offsets.
	 */
	private float mLastX;

	private float mLastY;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mShadePaint.setColor(0xaa000000);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(dp(1));
		setWillNotDraw(false);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float current = currentScale();
				float factor = detector.getScaleFactor();
				// The resulting scale is clamped, not the factor. Starting from 0.625 with a
				// minimum of 0.625, a factor of 8 would give 5; that is capped at 2.5, so the
				// factor actually applied becomes 4.
				float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE, current * factor));
				factor = target / current;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
		mInitialized = false;
		requestLayout();
	}

	public void setVerticalIndent(int verticalIndent) {
		mVerticalIndent = verticalIndent;
		mInitialized = false;
		requestLayout();
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		mInitialized = false;
		requestLayout();
	}

	/** 裁剪框（本视图坐标） */
	private Rect getClipRect() {
		// Padding and indent are in dp. At density 3 on a view 1080 px wide, padding 20 and indent
		// 40 give a box 960 px wide and 960 − 240 = 720 px high, centred vertically.
		int left = (int) dp(mHorizontalPadding);
		int width = getWidth() - 2 * left;
		int height = width - 2 * (int) dp(mVerticalIndent);
		int top = (getHeight() - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mInitialized && mBitmap != null && getWidth() > 0) {
			// 刚好盖满裁剪框，居中
			Rect clip = getClipRect();
			// Taking the larger ratio makes both sides reach the box. A 1200×800 bitmap in a
			// 600×500 box gives max(0.5, 0.625) = 0.625, so it becomes 750×500.
			mMinScale = Math.max((float) clip.width() / mBitmap.getWidth(), (float) clip.height() / mBitmap.getHeight());
			mMatrix.reset();
			mMatrix.postScale(mMinScale, mMinScale);
			mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mMinScale) / 2,
					(getHeight() - mBitmap.getHeight() * mMinScale) / 2);
			applyMatrix();
			mInitialized = true;
		}
	}

	private float currentScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Reading only the x scale is enough, because the matrix only ever receives uniform scales
		// and translations.
		return values[Matrix.MSCALE_X];
	}

	/** 把图片拉回到盖满裁剪框的位置后显示 */
	private void applyMatrix() {
		if (mBitmap == null) {
			return;
		}
		RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(image);
		Rect clip = getClipRect();
		float dx = 0;
		float dy = 0;
		// Each axis moves by at most one edge. The scale never drops below mMinScale, so the image
		// is at least as large as the box, and pulling in one edge cannot uncover the opposite
		// one.
		if (image.left > clip.left) {
			dx = clip.left - image.left;
		} else if (image.right < clip.right) {
			dx = clip.right - image.right;
		}
		if (image.top > clip.top) {
			dy = clip.top - image.top;
		} else if (image.bottom < clip.bottom) {
			dy = clip.bottom - image.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags only with a single finger and outside a pinch, so a pinch does not also pan.
			// The last position is still updated, so the next drag starts without a jump.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				applyMatrix();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后从剩下那根手指接着拖
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Rect clip = getClipRect();
		// Four strips around the box instead of one full shade, so the box itself stays undimmed.
		// They are drawn after the children, so they lie over the image.
		canvas.drawRect(0, 0, getWidth(), clip.top, mShadePaint);
		canvas.drawRect(0, clip.bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, clip.top, clip.left, clip.bottom, mShadePaint);
		canvas.drawRect(clip.right, clip.top, getWidth(), clip.bottom, mShadePaint);
		canvas.drawRect(clip, mBorderPaint);
	}

	/** 裁剪框内的图（按原图的像素） */
	public Bitmap clip() {
		Rect clip = getClipRect();
		Matrix inverse = new Matrix();
		// Mapping the box back through the inverse gives its area in bitmap pixels. That area is
		// clamped to the bitmap and kept at least 1 px so createBitmap gets a valid region. A
		// bitmap must have been set first.
		mMatrix.invert(inverse);
		RectF src = new RectF(clip);
		inverse.mapRect(src);
		int left = Math.max(0, Math.round(src.left));
		int top = Math.max(0, Math.round(src.top));
		int width = Math.min(mBitmap.getWidth() - left, Math.round(src.width()));
		int height = Math.min(mBitmap.getHeight() - top, Math.round(src.height()));
		return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, width), Math.max(1, height));
	}
}
