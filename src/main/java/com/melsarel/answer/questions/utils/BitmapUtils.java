/*
 * Adds to the library BitmapUtils a helper that wraps a bitmap in a BitmapDrawable built with the
 * application's resources.
 */
package com.melsarel.answer.questions.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melsarel.answer.questions.base.AnswerBaseApplication;

/**
 * 与 com.melsarel.green.one.lib.util.BitmapUtils 同一个类
 */
public class BitmapUtils extends com.melsarel.green.one.lib.util.BitmapUtils {

	/** 带边界（图片原大小）的 Drawable，可直接用于 setCompoundDrawables */
	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		Drawable d = new BitmapDrawable(AnswerBaseApplication.getInstance().getContext().getResources(), bitmap);
		// setCompoundDrawables draws with the drawable's bounds, so they are set here to the
		// bitmap's pixel size.
		d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return d;
	}
}
