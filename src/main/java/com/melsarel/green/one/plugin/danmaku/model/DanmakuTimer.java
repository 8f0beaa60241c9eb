/*
 * Holds the current timeline time: update sets it and returns how far it moved, and add advances
 * it by a delta.
 */
package com.melsarel.green.one.plugin.danmaku.model;

/**
 * 弹幕时间轴的当前时间
 */
public class DanmakuTimer {

	public long currMillisecond;

	public long update(long curr) {
		long delta = curr - currMillisecond;
		currMillisecond = curr;
		return delta;
	}

	public long add(long mills) {
		return update(currMillisecond + mills);
	}
}
