/*
 * ImageView that reports its measured width and height to a listener after each measure pass, so
 * callers can size work such as thumbnails to the real view.
 */
package com.melsarel.green.one.custom.loadnativeImage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 测量后把自己的宽高告诉监听者（用来按实际大小生成缩略图）
 */
public class MyImageView extends ImageView {

	private OnMeasureListener onMeasureListener;

	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so getMeasuredWidth and getMeasuredHeight hold this pass's values; the
		// listener can fire several times per layout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (onMeasureListener != null) {
			onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}
}
