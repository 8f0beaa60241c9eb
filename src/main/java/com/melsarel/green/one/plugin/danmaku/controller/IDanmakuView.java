/*
 * Contract for a view that shows danmaku: it takes a parser to prepare, offers start, pause and
 * release controls, adds or removes single items, toggles the FPS text and the drawing cache, and
 * redraws the current frame on demand.
 */
package com.melsarel.green.one.plugin.danmaku.controller;

import android.view.View;

import com.melsarel.green.one.plugin.danmaku.model.BaseDanmaku;
import com.melsarel.green.one.plugin.danmaku.parser.BaseDanmakuParser;

/**
 * 显示弹幕的视图
 */
public interface IDanmakuView {

	void setCallback(DrawHandler.Callback callback);

	void prepare(BaseDanmakuParser parser);

	void start();

	void pause();

	void release();

	void addDanmaku(BaseDanmaku danmaku);

	void removeDanmaku(BaseDanmaku danmaku);

	void showFPS(boolean show);

	void enableDanmakuDrawingCache(boolean enable);

	View getView();

	int getWidth();

	int getHeight();

	void setVisibility(int visibility);

	/** 重画当前帧 */
	void drawDanmakus();
}
