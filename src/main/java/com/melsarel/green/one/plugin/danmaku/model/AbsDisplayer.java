/*
 * Base for a renderer that measures one danmaku and draws it onto a target of type T, supplied
 * through setExtraData. It also stores the view size and a density factor, defaulting to 1, by
 * which subclasses scale their sizes.
 */
package com.melsarel.green.one.plugin.danmaku.model;

/**
 * 弹幕显示器：量出一条弹幕的大小并把它画到 T（如 Canvas）上
 */
public abstract class AbsDisplayer<T> {

	private int width;

	private int height;

	private float density = 1;

	public abstract void setExtraData(T data);

	public abstract T getExtraData();

	/** 量出弹幕宽度，存进 danmaku.paintWidth */
	public abstract void measure(BaseDanmaku danmaku);

	public abstract void draw(BaseDanmaku danmaku);

	/** 每行的高度 */
	public abstract float getLineHeight();

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public float getDensity() {
		return density;
	}
}
