/*
 * Keeps the parsed danmaku in a list sorted by start time and, on each draw call, lays out and
 * paints the ones currently on screen through an AbsDisplayer. prepare pulls every danmaku from
 * the parser into the list, then tells the listener it is ready. draw reads the shared
 * DanmakuTimer for the current time, gives each newly visible danmaku a line in round-robin order
 * and computes its x so it slides from right to left. reset and seek drop the line assignments,
 * and requestClear makes the next draw paint nothing.
 */
package com.melsarel.green.one.plugin.danmaku.controller;

import android.content.Context;

import com.melsarel.green.one.plugin.danmaku.model.AbsDisplayer;
import com.melsarel.green.one.plugin.danmaku.model.BaseDanmaku;
import com.melsarel.green.one.plugin.danmaku.model.DanmakuTimer;
import com.melsarel.green.one.plugin.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 绘制任务：持有解析出的弹幕，按时间轴把正在显示的弹幕排到各行并画出
 */
public class DrawTask implements IDrawTask {

	private final DanmakuTimer mTimer;

	private final TaskListener mTaskListener;

	private Context mContext;

	private BaseDanmakuParser mParser;

	/**
	 * Kept in ascending time order by addDanmaku; add, remove, draw, reset and quit all
	 * synchronize on this task before touching it.
	 */
	private final List<BaseDanmaku> mDanmakus = new ArrayList<BaseDanmaku>();

	/**
	 * Round-robin counter for line assignment; draw takes it modulo the line count, and reset sets
	 * it back to 0.
	 */
	private int mNextLine;

	/**
	 * Set by requestClear; the next draw consumes it and returns without painting.
	 */
	private boolean mClearRequested;

	public DrawTask(DanmakuTimer timer, TaskListener taskListener) {
		mTimer = timer;
		mTaskListener = taskListener;
	}

	@Override
	public void setParser(BaseDanmakuParser danmakuParser) {
		mParser = danmakuParser;
	}

	@Override
	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void prepare() {
		mDanmakus.clear();
		if (mParser != null) {
			for (BaseDanmaku danmaku : mParser.getDanmakus()) {
				addDanmaku(danmaku);
			}
		}
		// ready fires even when no parser is set, in which case the list is simply empty.
		if (mTaskListener != null) {
			mTaskListener.ready();
		}
	}

	@Override
	public synchronized void addDanmaku(BaseDanmaku danmaku) {
		int i = mDanmakus.size();
		// Walks back from the end past items with a later time, so a new item lands after any
		// items with an equal time. Parsed items arrive in time order, so each one goes to the end
		// in a single step.
		while (i > 0 && mDanmakus.get(i - 1).time > danmaku.time) {
			i--;
		}
		mDanmakus.add(i, danmaku);
	}

	@Override
	public synchronized void removeDanmaku(BaseDanmaku danmaku) {
		Iterator<BaseDanmaku> it = mDanmakus.iterator();
		while (it.hasNext()) {
			// Matches by id rather than by identity, so every entry sharing that id is removed.
			if (it.next().id == danmaku.id) {
				it.remove();
			}
		}
	}

	@Override
	public synchronized void draw(AbsDisplayer<?> displayer) {
		if (mClearRequested) {
			mClearRequested = false;
			return;
		}
		long now = mTimer.currMillisecond;
		float lineHeight = displayer.getLineHeight();
		// At least one line, so the modulo below never divides by zero when the view is shorter
		// than one line.
		int lines = Math.max(1, (int) (displayer.getHeight() / lineHeight));
		int width = displayer.getWidth();
		boolean anyLeft = false;
		for (BaseDanmaku danmaku : mDanmakus) {
			// anyLeft stays true while any item has not yet timed out, including items that have
			// not started.
			if (!danmaku.isTimeOut(now)) {
				anyLeft = true;
			}
			if (!danmaku.isShown(now)) {
				continue;
			}
			if (danmaku.paintWidth == 0) {
				displayer.measure(danmaku);
			}
			if (danmaku.line < 0) {
				danmaku.line = mNextLine++ % lines;
			}
			danmaku.y = danmaku.line * lineHeight;
			// Moves linearly from x = width at its start time to x = -paintWidth after duration.
			// For example, width 1000, paintWidth 200 and duration 4000, 2000 ms in: 1000 - 2000 *
			// 1200 / 4000 = 400.
			danmaku.x = width - (now - danmaku.time) * (width + danmaku.paintWidth) / danmaku.duration;
			displayer.draw(danmaku);
		}
		// Once every item has timed out, over fires on every draw, as long as the list is not
		// empty.
		if (!anyLeft && !mDanmakus.isEmpty() && mTaskListener != null) {
			mTaskListener.over();
		}
	}

	@Override
	public synchronized void reset() {
		mNextLine = 0;
		for (BaseDanmaku danmaku : mDanmakus) {
			danmaku.line = -1;
		}
	}

	@Override
	public void start() {
		mClearRequested = false;
	}

	@Override
	public synchronized void quit() {
		mDanmakus.clear();
	}

	@Override
	public void seek(long mCurrentTime) {
		// Lines are cleared so items are laid out fresh; the timer is then set directly, so the
		// next draw works from the new time.
		reset();
		mTimer.update(mCurrentTime);
	}

	@Override
	public void requestClear() {
		mClearRequested = true;
	}
}
