/*
 * Converts between Drawable, Bitmap and text images and rescales bitmaps, adding to the inherited
 * bitmap helpers; each method works on its arguments alone.
 */
package com.melsarel.green.one.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 位图工具，decodeBitmap 等来自 com.obvifen.lib.util.BitmapUtils
 */
public class BitmapUtils extends com.obvifen.lib.util.BitmapUtils {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable already holds a bitmap, which is returned as is rather than redrawn.
		if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
		// Drawables without an intrinsic size report -1, so width and height are raised to at
		// least 1 for createBitmap.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable getBitmapToDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Scale factors are target over source per axis, so 200x100 resized to 100x100 uses 0.5
		// and 1.0; filtering is on.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 把文字画成位图（输入框中的 @某人） */
	public static Bitmap string2Bitmap(String text, Paint paint, Context context) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		int width = Math.max((int) Math.ceil(paint.measureText(text)), 1);
		int height = Math.max((int) Math.ceil(fm.descent - fm.ascent), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The baseline goes at -ascent because ascent is negative above the baseline, so the
		// tallest glyphs start at row 0 and descenders fit within descent minus ascent.
		new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
		return bitmap;
	}
}
