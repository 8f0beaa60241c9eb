package com.obvifen.wisdom.classroom.view.graffiti.domain;

import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 笔刷样式：按 ApplicationValues 的模式号（1 普通笔、2 浮雕、3 模糊、4 刷子、5 阴影、6 橡皮擦）生成画笔
 */
public class PaintStyle {

	private final int styleValue;

	public PaintStyle(int styleValue) {
		this.styleValue = styleValue;
	}

	public Paint getPaintStyle() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		switch (styleValue) {
			case ApplicationValues.MODE_EMBOSS_PEN:
				paint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f));
				break;
			case ApplicationValues.MODE_BLUR_PEN:
				paint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
				break;
			case ApplicationValues.MODE_BRUSH:
				paint.setStrokeCap(Paint.Cap.SQUARE);
				break;
			case ApplicationValues.MODE_SHADER_PEN:
				paint.setShadowLayer(6, 3, 3, 0x80000000);
				break;
			case ApplicationValues.MODE_SMALL_ERASER:
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				break;
			default:
				break;
		}
		return paint;
	}

	/**
	 * 同样式的新实例
	 */
	public PaintStyle newInstance() {
		return new PaintStyle(styleValue);
	}
}
