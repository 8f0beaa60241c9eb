/*
 * Creates a danmaku of the given type with white text and a duration proportional to the viewport
 * width: 4 s per 1000 px, but never under 3 s.
 */
package com.melsarel.green.one.plugin.danmaku.parser;

import android.graphics.Color;

import com.melsarel.green.one.plugin.danmaku.model.BaseDanmaku;

/**
 * 创建弹幕
 */
public class DanmakuFactory {

	/** 从右向左滚动的弹幕 */
	public static final int TYPE_SCROLL_RL = 1;

	/** 一条弹幕滚过 1000 像素宽的屏幕用的时间（毫秒），屏幕窄则相应地短 */
	public static final long DURATION_PER_1000PX = 4000;

	public static final long MIN_DURATION = 3000;

	public static BaseDanmaku createDanmaku(int type, float viewportWidth) {
		BaseDanmaku danmaku = new BaseDanmaku();
		danmaku.type = type;
		danmaku.textColor = Color.WHITE;
		// A width of 1080 gives 4320 ms; a width of 500 gives 2000, raised to 3000.
		danmaku.duration = Math.max(MIN_DURATION, (long) (viewportWidth * DURATION_PER_1000PX / 1000));
		return danmaku;
	}
}
