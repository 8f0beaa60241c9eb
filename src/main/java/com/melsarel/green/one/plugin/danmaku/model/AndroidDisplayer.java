/*
 * Draws each danmaku as a pill: a translucent dark rounded background, an avatar square (or a grey
 * circle) as tall as the pill at the left, and the text to its right. All sizes scale with the
 * density. measure stores the full width in paintWidth. draw either paints directly at the item's
 * x, y or, with caching on, paints once into a per-item bitmap and then copies that bitmap.
 */
package com.melsarel.green.one.plugin.danmaku.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 在 Canvas 上画弹幕：半透明圆角底、左边圆形头像、右边文字
 */
public class AndroidDisplayer extends AbsDisplayer<Canvas> {

	private Canvas canvas;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean cacheEnabled;

	public AndroidDisplayer() {
		// Alpha 0x66 over black gives the translucent backing.
		bgPaint.setColor(0x66000000);
	}

	public void setCacheEnabled(boolean enabled) {
		cacheEnabled = enabled;
	}

	@Override
	public void setExtraData(Canvas data) {
		canvas = data;
	}

	@Override
	public Canvas getExtraData() {
		return canvas;
	}

	private float padding() {
		return 4 * getDensity();
	}

	@Override
	public float getLineHeight() {
		// Row height is the pill height plus a gap of 4 density units between rows.
		return textHeight() + 2 * padding() + 4 * getDensity();
	}

	/**
	 * Measures at 14 times the density whatever the item's text size, then restores the paint's
	 * size, so every pill has the same height.
	 */
	private float textHeight() {
		float size = textPaint.getTextSize();
		textPaint.setTextSize(14 * getDensity());
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textPaint.setTextSize(size);
		return fm.descent - fm.ascent;
	}

	@Override
	public void measure(BaseDanmaku danmaku) {
		textPaint.setTextSize(danmaku.textSize);
		float h = textHeight() + 2 * padding();
		float textWidth = danmaku.text == null ? 0 : textPaint.measureText(danmaku.text);
		// Width is the avatar square of side h, plus the text, plus one padding on each side of
		// the text. With density 2 the padding is 8; with a text height of 38 and a text width of
		// 100, h = 54 and the width is 54 + 100 + 16 = 170.
		danmaku.paintWidth = h + textWidth + 2 * padding();
	}

	@Override
	public void draw(BaseDanmaku danmaku) {
		if (canvas == null) {
			return;
		}
		if (cacheEnabled) {
			// The bitmap is built once and reused until something sets it to null; the avatar
			// loader does that, so the new image gets painted.
			if (danmaku.cache == null) {
				float h = textHeight() + 2 * padding();
				// At least 1x1 pixel, because Bitmap.createBitmap rejects zero sizes.
				danmaku.cache = Bitmap.createBitmap(Math.max(1, (int) danmaku.paintWidth), Math.max(1, (int) h),
						Bitmap.Config.ARGB_8888);
				drawOn(new Canvas(danmaku.cache), danmaku, 0, 0);
			}
			canvas.drawBitmap(danmaku.cache, danmaku.x, danmaku.y, null);
		} else {
			drawOn(canvas, danmaku, danmaku.x, danmaku.y);
		}
	}

	private void drawOn(Canvas c, BaseDanmaku danmaku, float left, float top) {
		textPaint.setTextSize(danmaku.textSize);
		float h = textHeight() + 2 * padding();
		c.drawRoundRect(new RectF(left, top, left + danmaku.paintWidth, top + h), h / 2, h / 2, bgPaint);
		if (danmaku.avatar != null) {
			c.drawBitmap(danmaku.avatar, null, new Rect((int) left, (int) top, (int) (left + h), (int) (top + h)), null);
		} else {
			Paint avatarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			avatarPaint.setColor(Color.LTGRAY);
			c.drawCircle(left + h / 2, top + h / 2, h / 2 - padding() / 2, avatarPaint);
		}
		if (danmaku.text != null) {
			textPaint.setColor(danmaku.textColor);
			// The baseline is the top padding minus the (negative) ascent, so the top of the text
			// sits one padding below the top of the pill.
			c.drawText(danmaku.text, left + h + padding(), top + padding() - textPaint.getFontMetrics().ascent, textPaint);
		}
	}
}
