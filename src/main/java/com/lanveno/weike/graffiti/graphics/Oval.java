/*
 * Draws an ellipse inscribed in the rectangle spanned by the touch-down point and the finger. The
 * oval can then be drawn, filled, hit-tested against the ellipse equation, copied, moved, rotated
 * and scaled. touchDown resets the path and records the start point. touchMove rebuilds the oval
 * once the finger has moved 4 px on either axis and marks it drawn, and touchUp rebuilds it at the
 * release point. Hit tests, handles and transforms read or rewrite the shared path, while one
 * Paint holds stroke, colour, alpha and fill state.
 */
package com.lanveno.weike.graffiti.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;

import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;
import com.lanveno.weike.graffiti.domain.Tuyuan;
import com.lanveno.weike.graffiti.util.PaintUtils;

public class Oval implements Tuyuan {

	/**
	 * Touch-down point: one corner of the rectangle the oval is inscribed in; transforms do not
	 * update it.
	 */
	private float startX = 0;

	private float startY = 0;

	/**
	 * 画笔
	 */
	private Paint paint = null;

	/**
	 * 路径
	 */
	private Path path = new Path();

	/**
	 * 区域
	 */
	private RectF bounds = null;
	
	private boolean filled = false;

	/**
	 * Starts false and turns true only on a move past the 4 px threshold, so a plain tap leaves
	 * hasDraw false.
	 */
	private boolean drawn = false;
	
	/**
	 * 画笔宽度
	 */
	private int strokeWidth;

	/**
	 * 画笔颜色
	 */
	private int color;

	/**
	 * 画笔透明度
	 */
	private int alpha;

	/**
	 * 画笔风格
	 */
	private PaintStyle paintStyle;

	public Oval(int strokeWidth, int color, int alpha, PaintStyle paintStyle) {
		// setAlpha must follow setColor, because setColor also resets the alpha from the colour's
		// own alpha byte.
		this.paint = paintStyle.getPaintStyle();
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		// 实际透明值为：255（不透明）～0（完全透明）
		// 界面实际传进来的透明值为：0（不透明）～255（完全透明）
		paint.setAlpha(255 - alpha);
		// The raw values are kept so copy can rebuild the same paint; a UI alpha of 55 becomes a
		// paint alpha of 200.
		this.strokeWidth = strokeWidth;
		this.color = color;
		this.alpha = alpha;
		this.paintStyle = paintStyle;
	}

	private void setStartPoint(float startX, float startY) {
		this.startX = startX;
		this.startY = startY;
	}

	/**
	 * 标记选中的图形
	 */
	private void drawBoundsHandles(Canvas canvas, int color) {
		// This local bounds shadows the field and is recomputed from the path, so the handles
		// follow moves and rotations that the field does not track.
		Paint p = PaintUtils.getDashedPaint();
		p.setColor(color);
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		canvas.drawRect(bounds, p);
		// 在方框的顶点和边的中点绘制圆点
		Paint handlePaint = new Paint();
		handlePaint.setStyle(Style.FILL);
		handlePaint.setColor(color);
		//左上
		canvas.drawCircle(bounds.left, bounds.top, 8, handlePaint);
		//左下
		canvas.drawCircle(bounds.left, bounds.bottom, 8, handlePaint);
		//右上
		canvas.drawCircle(bounds.right, bounds.top, 8, handlePaint);
		//右下
		canvas.drawCircle(bounds.right, bounds.bottom, 8, handlePaint);
		//左中
		canvas.drawCircle(bounds.left, bounds.top + (bounds.bottom - bounds.top) / 2, 8, handlePaint);
		//右中
		canvas.drawCircle(bounds.right, bounds.top + (bounds.bottom - bounds.top) / 2, 8, handlePaint);
		//上中
		canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 2, bounds.top, 8, handlePaint);
		//下中
		canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 2, bounds.bottom, 8, handlePaint);
	}

	@Override
	public void checked(Canvas canvas) {
		drawBoundsHandles(canvas, Color.BLACK);
	}

	@Override
	public boolean contains(float x, float y) {
		// Worked case: bounds (0, 0, 200, 100) give semi-axes 100 and 50 around (100, 50). Point
		// (180, 50) scores 0.64 and hits; (190, 90) scores 0.81 + 0.64 = 1.45 and misses, even
		// though it lies inside the box.
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		// 水平半轴
		float longAxis = 0f;
		// 垂直半轴
		float shortAxis = 0f;
		longAxis = Math.abs((bounds.left - bounds.right) / 2);
		shortAxis = Math.abs((bounds.top - bounds.bottom) / 2);
		// After a rotation, the test uses the ellipse that fits the rotated path's axis-aligned
		// box rather than the rotated outline itself.
		float centerX = (bounds.left + bounds.right) / 2;
		float centerY = (bounds.top + bounds.bottom) / 2;
		// 椭圆方程：(x - cx)^2 / a^2 + (y - cy)^2 / b^2 <= 1
		return (y - centerY) * (y - centerY) / (shortAxis * shortAxis)
				+ (x - centerX) * (x - centerX) / (longAxis * longAxis) <= 1;
	}

	@Override
	public Tuyuan copy() {
		// The copy takes a fresh paint from paintStyle.newInstance() with the same stroke, colour
		// and alpha, plus the fill colour if filled. It gets its own Path and is shifted 40 px
		// right and down.
		Oval copy = new Oval(strokeWidth, color, alpha, paintStyle.newInstance());
		// 是否填充的复制
		if (filled) copy.fill(paint.getColor());
		// 路径的复制
		copy.setPath(new Path(path));
		// 在默认位置上偏移
		copy.translate(40, 40);
		return copy;
	}
	
	private void setPath(Path copypath) {
		this.path = copypath;
	}

	@Override
	public void draw(Canvas canvas) {
		if (null != canvas) canvas.drawPath(path, paint);
	}

	@Override
	public void fill(int color) {
		// setColor also replaces the alpha, so an opaque fill colour drops the transparency set in
		// the constructor.
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		filled = true;
	}
	
	@Override
	public boolean hasDraw() {
		return drawn;
	}

	@Override
	public boolean isFilled() {
		return filled;
	}

	@Override
	public void rotate(float degrees) {
		// Pivots on the bounds centre and rewrites the path in place, so repeated rotations
		// accumulate.
		Matrix matrix = new Matrix();
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		float centerX = (bounds.right + bounds.left) / 2;
		float centerY = (bounds.bottom + bounds.top) / 2;
		matrix.setRotate(degrees, centerX, centerY);
		path.transform(matrix);
	}

	@Override
	public void scale(float sx, float sy) {
		// Same pivot as rotate: sx = 2, sy = 1 widens the oval to twice its width around a fixed
		// centre.
		Matrix matrix = new Matrix();
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		float centerX = (bounds.right + bounds.left) / 2;
		float centerY = (bounds.bottom + bounds.top) / 2;
		matrix.setScale(sx, sy, centerX, centerY);
		path.transform(matrix);
	}

	@Override
	public void setHighLight(Canvas canvas) {
		drawBoundsHandles(canvas, Color.YELLOW);
	}

	@Override
	public void translate(float dx, float dy) {
		Matrix matrix = new Matrix();
		matrix.setTranslate(dx, dy);
		path.transform(matrix);
	}

	@Override
	public void touchDown(float x, float y) {
		// Reset clears the previous oval, leaving only the start point until a move or release
		// adds the ellipse.
		path.reset();
		path.moveTo(x, y);
		setStartPoint(x, y);
	}

	@Override
	public void touchMove(float x, float y) {
		// Moves under 4 px on both axes are ignored, so the oval only appears after a real drag.
		if (exceedsThreshold(x, y)) {
			updateOval(x, y);
			drawn = true;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		// Release always rebuilds the oval at the release point, even below the threshold, without
		// changing drawn.
		updateOval(x, y);
	}

	/**
	 * 判断相对起始点在X或Y方向上的移动是否达到4个像素
	 */
	private boolean exceedsThreshold(float x, float y) {
		float dx = Math.abs(x - startX);
		float dy = Math.abs(y - startY);
		return (dx >= 4 || dy >= 4);
	}

	/**
	 * 绘制椭圆
	 */
	private void updateOval(float x, float y) {
		path.reset();
		// The field rectangle is created on first use and reused by every rebuild; it holds only
		// the last drag rectangle and transforms never touch it.
		if (null == bounds) bounds = new RectF();
		bounds.set(startX, startY, x, y);
		// The reset before addOval keeps a single oval contour per rebuild instead of stacking one
		// per move.
		path.addOval(bounds, Direction.CW);
	}
}
