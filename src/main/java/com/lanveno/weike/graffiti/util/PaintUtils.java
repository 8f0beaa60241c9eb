/*
 * Flood-fills a bitmap region and builds the dashed paint used for selection outlines. fill takes
 * the color under the seed pixel as the color to replace. It passes that color to a scanline fill,
 * which works column by column from a shared static point stack until the stack yields -1 for x.
 */
package com.lanveno.weike.graffiti.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.lanveno.weike.PointStack;

public class PaintUtils {
	private static PointStack fillStack = new PointStack(null);

	private PaintUtils() {

	}

	private static int pixelAt(final Bitmap bitmap, final int x, final int y) {
		return bitmap.getPixel(x, y);
	}

	private static void setPixelAt(final Bitmap bitmap, final int x,
	        final int y, final int color) {
		bitmap.setPixel(x, y, color);
	}

	// 扫描线种子填充
	private static void floodFill(final Bitmap bitmap, int x, int y,
	        final int maxX, final int maxY, final int fillColor,
	        final int thresholdColor) {
		// prevent filling if same color
		if (thresholdColor == fillColor)
			return;

		fillStack.push(x, y);
		while ((x = fillStack.popX()) != -1) {
			y = fillStack.popY();

			// Walks up to the top of the run of matching pixels in this column, then steps back
			// onto the first match.
			while (y >= 0 && pixelAt(bitmap, x, y) == thresholdColor)
				y--;
			y++;

			boolean spanLeft = false;
			boolean spanRight = false;

			while (y < maxY && pixelAt(bitmap, x, y) == thresholdColor) {
				setPixelAt(bitmap, x, y, fillColor);

				// The flag is set on entering a matching run in the neighbouring column and
				// cleared on leaving it, so each run beside this column gets queued once.
				if (!spanLeft && x > 0
				        && pixelAt(bitmap, x - 1, y) == thresholdColor) {
					spanLeft = true;
					fillStack.push(x - 1, y);
				} else if (spanLeft && x > 0
				        && pixelAt(bitmap, x - 1, y) != thresholdColor) {
					spanLeft = false;
				}

				if (!spanRight && x < maxX - 1
				        && pixelAt(bitmap, x + 1, y) == thresholdColor) {
					spanRight = true;
					fillStack.push(x + 1, y);
				} else if (spanRight && x < maxX - 1
				        && pixelAt(bitmap, x + 1, y) != thresholdColor) {
					spanRight = false;
				}

				y++;
			}

		}
	}

	private static boolean isTransparent(final Bitmap bitmap, final int x, final int y) {
		return bitmap.getPixel(x, y) == Color.TRANSPARENT;
	}

	/**
	 * The seed pixel's color decides what is replaced; maxX and maxY act as exclusive limits for
	 * the columns and rows checked.
	 */
	public static void fill(final Bitmap bitmap, final int x, final int y,
	        final int maxX, final int maxY, final int fillColor) {
		if (isTransparent(bitmap, x, y)) {
			floodFill(bitmap, x, y, maxX, maxY, fillColor, Color.TRANSPARENT);
		} else {
			floodFill(bitmap, x, y, maxX, maxY, fillColor, pixelAt(bitmap, x, y));
		}

	}

	public static Paint getDashedPaint() {
		Paint dashedPaint = new Paint();
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setAntiAlias(true); // 抗锯齿
		dashedPaint.setDither(true); // 防抖动
		dashedPaint.setStrokeJoin(Paint.Join.ROUND); // 圆角
		dashedPaint.setStrokeCap(Paint.Cap.ROUND); // 圆型
		dashedPaint.setStrokeWidth(3); // 设置笔宽
		// Draws 5-pixel dashes with 10-pixel gaps, with the pattern shifted by 2.
		dashedPaint.setPathEffect(new DashPathEffect(new float[] { 5, 10, 5,
		        10 }, 2));
		return dashedPaint;
	}
}
