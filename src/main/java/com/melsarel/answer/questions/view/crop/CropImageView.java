/*
 * Lets the user drag a crop box over a bitmap and cut that region out. The box is kept in bitmap
 * pixels and mapped through the image matrix only for drawing, so it stays valid however
 * FIT_CENTER scales the image; setImageBitmap resets it for each new or rotated bitmap.
 */
package com.melsarel.answer.questions.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片的控件：图片按比例居中显示，上面一个可拖动的裁剪框（初始为图片的中间 80%），
 * 可按 90 度旋转图片，getCroppedImage 返回框内的那部分原图
 */
public class CropImageView extends ImageView {

	private Bitmap mBitmap;
	/** 裁剪框，以原图像素为单位 */
	private final RectF mCropRect = new RectF();
	private final Paint mPaint = new Paint();
	private float mLastX, mLastY;

	public CropImageView(Context context) {
		super(context);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(3);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		if (bm != null) {
			// Inset by 10% on each side: a 1000 x 800 bitmap gets (100, 80, 900, 720).
			mCropRect.set(bm.getWidth() * 0.1f, bm.getHeight() * 0.1f, bm.getWidth() * 0.9f, bm.getHeight() * 0.9f);
		}
	}

	public void rotateImage(int degrees) {
		if (mBitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Rotation builds a new bitmap; passing it through setImageBitmap swaps width and height
		// for 90 degrees and resets the crop box to the new image.
		setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
	}

	public Bitmap getCroppedImage() {
		if (mBitmap == null) {
			return null;
		}
		int left = (int) Math.max(0, mCropRect.left);
		int top = (int) Math.max(0, mCropRect.top);
		// Width and height are capped to what remains of the bitmap past left and top, and kept at
		// least 1 so createBitmap gets no zero size.
		int width = (int) Math.min(mBitmap.getWidth() - left, mCropRect.width());
		int height = (int) Math.min(mBitmap.getHeight() - top, mCropRect.height());
		return Bitmap.createBitmap(mBitmap, left, top, Math.max(width, 1), Math.max(height, 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			RectF shown = new RectF(mCropRect);
			// The image matrix scales bitmap pixels to view pixels but excludes padding, hence the
			// offset.
			getImageMatrix().mapRect(shown);
			shown.offset(getPaddingLeft(), getPaddingTop());
			canvas.drawRect(shown, mPaint);
		}
	}

	/** 拖动裁剪框（不超出图片） */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = event.getX();
			mLastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float[] values = new float[9];
			getImageMatrix().getValues(values);
			// FIT_CENTER scales both axes equally, so the X scale serves for both; a zero scale
			// falls back to 1 to avoid dividing by zero.
			float scale = values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
			float dx = (event.getX() - mLastX) / scale;
			float dy = (event.getY() - mLastY) / scale;
			// Clamp so the box stays inside the bitmap: with left at 100 and a drag of -150 bitmap
			// pixels, dx becomes -100.
			dx = Math.max(-mCropRect.left, Math.min(dx, mBitmap.getWidth() - mCropRect.right));
			dy = Math.max(-mCropRect.top, Math.min(dy, mBitmap.getHeight() - mCropRect.bottom));
			mCropRect.offset(dx, dy);
			mLastX = event.getX();
			mLastY = event.getY();
			invalidate();
		}
		return true;
	}
}
