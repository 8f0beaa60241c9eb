/*
 * One danmaku record holding its place on the timeline, its content, and the layout fields that
 * DrawTask fills in each frame. It is shown from time through time + duration inclusive and counts
 * as timed out strictly after that.
 */
package com.melsarel.green.one.plugin.danmaku.model;

import android.graphics.Bitmap;

/**
 * 一条弹幕：出现时间、文字、头像；从右向左滚过显示区域
 */
public class BaseDanmaku {

	/** 弹幕 id（评论 id），删除时按 id 找 */
	public int id;

	/** 出现时间（毫秒，弹幕时间轴上） */
	public long time;

	/** 在屏幕上停留的时长（毫秒） */
	public long duration;

	public int type;

	public String text;

	public int textColor;

	/** 文字大小（像素） */
	public float textSize;

	/** 头像地址与加载好的头像 */
	public String figureUrl;

	public Bitmap avatar;

	/** 排版结果：左上角位置、宽、所在行 */
	public float x;

	public float y;

	public float paintWidth;

	/**
	 * -1 means no line is assigned yet; DrawTask assigns one on the first draw, and reset puts it
	 * back to -1.
	 */
	public int line = -1;

	/** 缓存的绘制结果 */
	public Bitmap cache;

	public boolean isShown(long currentTime) {
		return currentTime >= time && !isTimeOut(currentTime);
	}

	public boolean isTimeOut(long currentTime) {
		// With time 1000 and duration 3000, the item is shown for 1000..4000 and timed out from
		// 4001.
		return currentTime - time > duration;
	}
}
