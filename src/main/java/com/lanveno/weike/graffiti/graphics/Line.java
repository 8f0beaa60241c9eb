/*
 * Draws a straight segment from the touch-down point to the current finger position. The segment
 * can be drawn, hit-tested, copied, moved, rotated and scaled. touchDown resets the path and
 * records the start. touchMove redraws the segment once the finger has moved 7 px on either axis
 * and marks it drawn, and touchUp redraws it to the release point. The path and one Paint are the
 * shared state; fill has no effect on a segment.
 */
package com.lanveno.weike.graffiti.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;

import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;
import com.lanveno.weike.graffiti.domain.Tuyuan;
import com.lanveno.weike.graffiti.util.PaintUtils;

/**
 * 线段
 * 
 */
public class Line implements Tuyuan {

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
	 * Starts false and becomes true only on a move past the 7 px threshold, so a tap with no such
	 * move leaves hasDraw false.
	 */
	private boolean drawn = false;
	
	private boolean filled = false;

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

	public Line(int strokeWidth, int color, int alpha, PaintStyle paintStyle) {
		// setAlpha must follow setColor, because setColor also replaces the alpha with the
		// colour's own alpha byte.
		this.paint = paintStyle.getPaintStyle();
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		// 实际透明值为：255（不透明）～0（完全透明）
		// 界面实际传进来的透明值为：0（不透明）～255（完全透明）
		paint.setAlpha(255 - alpha);
		// Kept so copy can rebuild the same paint; a UI alpha of 55 becomes a paint alpha of 200.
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
		// Only the four corners get handles here, with no edge-midpoint dots; black marks a
		// checked line, yellow a highlighted one.
		Paint p = PaintUtils.getDashedPaint();
		p.setColor(color);
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		canvas.drawRect(bounds, p);
		// 在方框的四个顶端绘制圆点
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
	}

	@Override
	public void checked(Canvas canvas) {
		drawBoundsHandles(canvas, Color.BLACK);
	}

	@Override
	public boolean contains(float x, float y) {
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		// A perfectly horizontal or vertical line has zero-height or zero-width bounds, so the
		// box is widened by half the stroke and compared with its edges included.
		float half = strokeWidth / 2f;
		// For example, with stroke width 10 the box grows by 5 px on each side, so a line from (0,
		// 100) to (200, 100) accepts y from 95 to 105.
		bounds.inset(-half, -half);
		return x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom;
	}

	@Override
	public Tuyuan copy() {
		// Since fill is empty, filled never becomes true, and the copy only gets a fresh paint,
		// its own Path and a 40 px shift right and down.
		Line copy = new Line(strokeWidth, color, alpha, paintStyle.newInstance());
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

	/**
	 * 线段没有填充和非填充的区别
	 */
	@Override
	public void fill(int color) {
	}
	
	@Override
	public boolean hasDraw() {
		return drawn;
	}

	/**
	 * 线段没有填充和非填充的区别
	 */
	@Override
	public boolean isFilled() {
		return false;
	}

	@Override
	public void rotate(float degrees) {
		// The centre of a segment's bounds is the midpoint of its two ends, so the line rotates
		// about its own middle.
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
		// Scaling about the midpoint stretches both ends equally: sx = sy = 2 turns (0, 0) to
		// (100, 0) into (-50, 0) to (150, 0).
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
		// Reset drops the previous segment, leaving only the start point until a move or release
		// adds the end.
		path.reset();
		path.moveTo(x, y);
		setStartPoint(x, y);
	}

	@Override
	public void touchMove(float x, float y) {
		// The threshold here is 7 px, wider than the 4 px used by the other shapes, so the segment
		// appears only after a clearer drag.
		if (exceedsThreshold(x, y)) {
			updateLine(x, y);
			drawn = true;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		// Release always redraws to the release point, even below the threshold, but leaves drawn
		// unchanged.
		updateLine(x, y);
	}

	/**
	 * 判断相对起始点在X或Y方向上的移动是否达到7个像素
	 */
	private boolean exceedsThreshold(float x, float y) {
		float dx = Math.abs(x - startX);
		float dy = Math.abs(y - startY);
		return (dx >= 7 || dy >= 7);
	}

	/**
	 * 更新线段的位置
	 */
	private void updateLine(float x, float y) {
		// Rebuilding from scratch keeps exactly one segment; without the reset, each move would
		// add another line from the start.
		path.reset();
		path.moveTo(startX, startY);
		path.lineTo(x, y);
	}

}
