/*
 * Builds a heart outline from a parametric curve around the touch-down point and resizes it as the
 * finger moves. Once drawn, the heart can be drawn, filled, hit-tested, copied, moved, rotated and
 * scaled. touchDown records the start point and resets the path. touchMove rebuilds the heart once
 * the finger has moved 4 px on either axis, and touchUp rebuilds it one last time. Hit tests,
 * selection handles and transforms all read or rewrite the one shared path, while the single Paint
 * carries stroke, colour, alpha and fill state.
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

public class Heart implements Tuyuan {

	/**
	 * Touch-down point: the centre of the curve and one side of the size ratio; rotate, scale and
	 * translate leave it unchanged.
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
	 * Starts true, so hasDraw reports the heart as drawn even before any move passes the
	 * threshold.
	 */
	private boolean drawn = true;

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

	public Heart(int strokeWidth, int color, int alpha, PaintStyle paintStyle) {
		// setAlpha has to come after setColor, because setColor also replaces the paint's alpha
		// with the colour's own alpha byte.
		this.paint = paintStyle.getPaintStyle();
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		// 实际透明值为：255（不透明）～0（完全透明）
		// 界面实际传进来的透明值为：0（不透明）～255（完全透明）
		paint.setAlpha(255 - alpha);
		// The raw arguments are kept so copy can rebuild an identical paint; a UI alpha of 55, for
		// example, reaches the paint as 200.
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
		// Draws a dashed box around the path's current bounds, then eight radius-8 dots at its
		// corners and edge midpoints; only the colour differs between checked (black) and
		// highlighted (yellow).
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
		// Hit testing uses the bounding box, so points in the empty corners beside the lobes also
		// count; RectF.contains treats the right and bottom edges as outside.
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		return bounds.contains(x, y);
	}
	
	/**
	 * Last size multiplier used by updateHeart: the ratio clamped to 0.5 to 2, then doubled, so 1
	 * to 4.
	 */
	float scaleFactor;
	
	/**
	 * 通过两点距离判断缩放
	 * 绘制心型
	 */
	private void updateHeart(float x, float y) {
		// Size comes from comparing both points' distances to the canvas origin, not the drag
		// length. For example, start (100, 0) and finger (300, 0) give 300 / 100 = 3, which is
		// clamped to 2 and doubled to 4.
		double sqrt = Math.sqrt(x * x + y * y);
		double sqrt2 = Math.sqrt(startX * startX + startY * startY);
		float last_radio = (float) sqrt / (float) sqrt2;
		scaleFactor = last_radio;
		if (scaleFactor >= 2) {
			scaleFactor = 2;
		} else if (scaleFactor <= 0.5) {
			scaleFactor = (float) 0.5;
		}
		// 重置路径
		path.reset();
		// 绘制
		scaleFactor = scaleFactor * 2;
		// 径向长度的调整
		float base = (float) 5.0f;
		// step步长
		double step = 0.001;
		// 起始点在最上面
		float ft = base * scaleFactor;
		// Starting at startY - 5 * scaleFactor matches the curve's own first point: at fi = 0 the
		// x term is 0 and the y term is 13 - 5 - 2 - 1 = 5.
		path.moveTo(startX, startY - ft);
		// 添加心型线条
		for (double fi = 0; fi <= 2 * Math.PI; fi = fi + step) {
			float fr = (float) (16 * Math.sin(fi) * Math.sin(fi) * Math.sin(fi));
			float br = (float) (13 * Math.cos(fi) - 5 * Math.cos(2 * fi) - 2 * Math.cos(3 * fi) - Math.cos(4 * fi));
			fr = fr * scaleFactor;
			br = br * scaleFactor;
			// Subtracting both terms flips the curve for screen coordinates. At fi = π the y term
			// is -17, so the lower tip lands at startY + 17 * scaleFactor.
			float xx = startX - fr;
			float yy = startY - br;
			path.lineTo(xx, yy);
		}
	}

	@Override
	public Tuyuan copy() {
		// The copy gets its paint from paintStyle.newInstance() with the same stroke, colour and
		// alpha. It takes the current fill colour if filled, holds its own Path so later
		// transforms stay separate, and is shifted 40 px right and down.
		Heart copy = new Heart(strokeWidth, color, alpha, paintStyle.newInstance());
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
		// Because setColor also sets alpha, a fill colour with full alpha drops the transparency
		// the constructor applied.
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
		// Rotation pivots on the centre of the current bounds and rewrites the path in place, so
		// repeated calls accumulate.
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
		// Same pivot as rotate: with sx = sy = 2 the heart doubles in size while its bounds centre
		// stays fixed.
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
		// Reset drops any earlier heart, leaving only a single point until a move or release
		// rebuilds the curve.
		path.reset();
		path.moveTo(x, y);
		setStartPoint(x, y);
	}

	@Override
	public void touchMove(float x, float y) {
		// Moves under 4 px on both axes are ignored, which avoids rebuilding the whole curve for
		// tiny jitters.
		if (exceedsThreshold(x, y)) {
			updateHeart(x, y);
			drawn = true;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		// Release rebuilds the heart even below the threshold, so a short drag still ends with a
		// full heart; drawn is not touched here.
		updateHeart(x, y);
	}

	/**
	 * 判断相对起始点在X或Y方向上的移动是否达到4个像素
	 */
	private boolean exceedsThreshold(float x, float y) {
		float dx = Math.abs(x - startX);
		float dy = Math.abs(y - startY);
		return (dx >= 4 || dy >= 4);
	}

}
