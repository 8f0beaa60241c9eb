/*
 * Declares what a touch-drawn shape must support: taking down, move and up points, reporting
 * whether anything was drawn, painting on a Canvas, hit-testing, being moved, rotated, scaled,
 * filled and copied.
 */
package com.lanveno.weike.graffiti.domain;

import android.graphics.Canvas;

public interface Tuyuan {
	/**
	 * Implicitly public static final, so every implementation shares this value of 4.
	 */
	float TOUCH_TOLERANCE = 4;
	
	public void touchDown(float x, float y);
	public void touchMove(float x, float y);
	public void touchUp(float x, float y);
	public boolean hasDraw();
	public void draw(Canvas canvas);
	public void setHighLight(Canvas canvas);
	public boolean contains(float x, float y);
	public void translate(float x, float y);
	public void rotate(float degrees);
	public void scale(float scale, float centerX);
	public void checked(Canvas canvas);
	public void fill(int color);
	public Tuyuan copy();
	public boolean isFilled();
}
