/*
 * The contract for a danmaku drawing task. A parser and a context are set on it, and playback runs
 * through start, seek and quit. Draw renders the current danmaku onto the given displayer, and
 * items can be added or removed while it runs.
 */
package com.melsarel.green.one.plugin.danmaku.controller;

import android.content.Context;

import com.melsarel.green.one.plugin.danmaku.model.AbsDisplayer;
import com.melsarel.green.one.plugin.danmaku.model.BaseDanmaku;
import com.melsarel.green.one.plugin.danmaku.parser.BaseDanmakuParser;

/**
 * description：定义了绘制任务的接口
 */
public interface IDrawTask {

	/**
	 * 任务加载监听
	 * description：定义了监听接口
	 */
	public interface TaskListener {
		
		/**
		 * TaskListener lets the owner learn when the task becomes ready and when it is over.
		 */
		void ready();
		
		void over();

	}
	
	/**
	 *  绘制
	 * @param displayer
	 */
	void draw(AbsDisplayer<?> displayer);
	
	/**
	 *  添加弹幕
	 * @param danmaku
	 */
	void addDanmaku(BaseDanmaku danmaku);
	
	/**
	 * 移除弹幕
	 * @param danmaku
	 */
	void removeDanmaku(BaseDanmaku danmaku);
	
	/**
	 *  重置
	 */
	void reset();
	
	/**
	 *  播放开始
	 */
	void start();
	
	/**
	 *  停止播放
	 */
	void quit();
	
	/**
	 *  预加载数据
	 */
	void prepare();
	
	/**
	 * Moves the task to the given playback time.
	 */
	void seek(long mCurrentTime);

	/**
	 *  请求清空显示器
	 */
	void requestClear();
	
	void setParser(BaseDanmakuParser danmakuParser);
	
	void setContext(Context context);

}
