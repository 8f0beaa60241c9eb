/*
 * Parses the loaded data source once, on the first getDanmakus call, caches the list, tracks the
 * latest start time and releases the source right after parsing. load and release drop the cache,
 * so the next getDanmakus parses again. Subclasses may read sizes from mDisp during parse, so
 * setDisplayer needs to come before that first call.
 */
package com.melsarel.green.one.plugin.danmaku.parser;

import com.melsarel.green.one.plugin.danmaku.model.AbsDisplayer;
import com.melsarel.green.one.plugin.danmaku.model.BaseDanmaku;

import java.util.List;

/**
 * 弹幕解析：把数据源解析成按时间排好的弹幕
 */
public abstract class BaseDanmakuParser {

	protected IDataSource<?> mDataSource;

	protected AbsDisplayer<?> mDisp;

	private List<BaseDanmaku> mDanmakus;

	private long mLastDanmakuTime;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		mDanmakus = null;
		return this;
	}

	public BaseDanmakuParser setDisplayer(AbsDisplayer<?> disp) {
		mDisp = disp;
		return this;
	}

	public List<BaseDanmaku> getDanmakus() {
		if (mDanmakus == null) {
			mDanmakus = parse();
			for (BaseDanmaku danmaku : mDanmakus) {
				// Only raises the stored time, so a larger value set through setLastDanmakuTime
				// survives parsing.
				mLastDanmakuTime = Math.max(mLastDanmakuTime, danmaku.time);
			}
			if (mDataSource != null) {
				mDataSource.release();
			}
		}
		return mDanmakus;
	}

	protected abstract List<BaseDanmaku> parse();

	/** 最后一条弹幕的时间，新加的弹幕排在它后面 */
	public long getLastDanmakuTime() {
		return mLastDanmakuTime;
	}

	public void setLastDanmakuTime(long time) {
		mLastDanmakuTime = time;
	}

	public void release() {
		mDanmakus = null;
	}
}
