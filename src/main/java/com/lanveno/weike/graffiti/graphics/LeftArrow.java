/*
 * Draws a left-pointing block arrow of fixed proportions, anchored at the touch-down point and
 * scaled by how far the finger is from the canvas origin. The arrow can then be drawn, filled,
 * hit-tested by bounding box, copied, moved, rotated and scaled. touchDown resets the path and
 * records the start point. touchMove rebuilds the arrow once the finger has moved 4 px on either
 * axis, and touchUp rebuilds it regardless of distance. The path and a single Paint are the shared
 * state: rendering and hit tests read the path, transforms rewrite it in place, and fill changes
 * the paint.
 */
package com.lanveno.weike.graffiti.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;
import com.lanveno.weike.graffiti.domain.Tuyuan;
import com.lanveno.weike.graffiti.util.PaintUtils;

/**
 * 左箭头
 * 
 */
public class LeftArrow implements Tuyuan {

	private final static String TAG = LeftArrow.class.getSimpleName();

	/**
	 * Touch-down point: the top-left corner of the arrow's body and the pivot of its size scaling;
	 * later transforms do not move it.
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
	 * Starts true, so hasDraw reports the arrow as drawn even before any move passes the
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

	public LeftArrow(int strokeWidth, int color, int alpha, PaintStyle paintStyle) {
		// setAlpha must follow setColor, because setColor also overwrites the alpha with the
		// colour's own alpha byte.
		this.paint = paintStyle.getPaintStyle();
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		// 实际透明值为：255（不透明）～0（完全透明）
		// 界面实际传进来的透明值为：0（不透明）～255（完全透明）
		paint.setAlpha(255 - alpha);
		// The raw arguments are stored so copy can rebuild the same paint; a UI alpha of 55
		// reaches the paint as 200.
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
		// Dashed box around the current path bounds plus eight radius-8 dots at its corners and
		// edge midpoints, black when checked and yellow when highlighted.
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
		// Only the bounding box is tested, so the empty areas above and below the body, beside the
		// head, also count as hits; the right and bottom edges count as outside.
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		return bounds.contains(x, y);
	}
	
	@Override
	public Tuyuan copy() {
		// The copy takes a fresh paint from paintStyle.newInstance() with the same stroke, colour
		// and alpha, plus the fill colour if filled. It gets its own Path so transforms stay
		// separate, and is offset 40 px right and down.
		LeftArrow copy = new LeftArrow(strokeWidth, color, alpha, paintStyle.newInstance());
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
		// Filling works on this outline because its last point returns to the start, and filling
		// closes an open contour anyway; setColor here also replaces the constructor's alpha.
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
		// Pivots on the bounds centre and rewrites the path in place, so successive rotations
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
		Matrix matrix = new Matrix();
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		// Like rotate, this scale pivots on the bounds centre, so the arrow grows and shrinks in place.
		matrix.setScale(sx, sy, bounds.centerX(), bounds.centerY());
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
		// Reset drops the previous arrow, leaving only the start point until a move or release
		// draws the outline.
		path.reset();
		path.moveTo(x, y);
		setStartPoint(x, y);
	}

	@Override
	public void touchMove(float x, float y) {
		// Moves under 4 px on both axes are ignored, so small jitters after touch-down do not
		// redraw the arrow.
		if (exceedsThreshold(x, y)) {
			updateArrow( x, y);
			drawn = true;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		// Release always rebuilds the arrow at its final size, even below the threshold, without
		// changing drawn.
		updateArrow(x, y);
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
	 * 绘制左箭头，并按两点到原点的距离之比（0.5～2）以起始点为中心缩放
	 */
	private void updateArrow(float x, float y) {
		// Unscaled geometry, with s as the start: a 50 by 18 body from (sx, sy) to (sx + 50, sy +
		// 18). The head's back edge runs along x = sx from sy - 18 to sy + 36, and its tip sits at
		// (sx - 27, sy + 9), level with the middle of the body.
		path.reset();
		float height = 40 * 0.45f;
		float width = 100 * 0.5f;
		PointF[] points = new PointF[8];
		points[0] = new PointF(startX, startY);
		points[1] = new PointF(startX + width, startY);
		points[2] = new PointF(startX + width, startY + height);
		// Every x of the form width - 100 * 0.50 cancels to startX, so points 3, 4, 6 and 7 all
		// lie on the start point's vertical.
		points[3] = new PointF(startX + width - 100 * 0.50f, startY + height);
		points[4] = new PointF(startX + width - 100 * 0.50f,
				startY + height + 40 * 0.45f);
		points[5] = new PointF(startX + width - 100 * 0.77f, startY + height
				- 9);
		points[6] = new PointF(startX + width - 100 * 0.50f, startY + height
				- 40 * 0.90f);
		points[7] = new PointF(startX + width - 100 * 0.50f, startY + height
				- 40 * 0.45f);
		// The eight points are traced in order, and point 7 equals the start point, so the outline
		// returns to where it began without closePath.
		path.moveTo(startX, startY);
		path.lineTo(points[1].x, points[1].y);
		path.lineTo(points[2].x, points[2].y);
		path.lineTo(points[3].x, points[3].y);
		path.lineTo(points[4].x, points[4].y);
		path.lineTo(points[5].x, points[5].y);
		path.lineTo(points[6].x, points[6].y);
		path.lineTo(points[7].x, points[7].y);
		// Worked scale: a start 200 px from the origin and a finger 300 px away give 1.5, which
		// widens the body from 50 to 75 px. The cap of 2 limits it to 100 px and the floor of 0.5
		// to 25 px.
		double sqrt = Math.sqrt(x * x + y * y);
		double sqrt2 = Math.sqrt(startX * startX + startY * startY);
		double last_radio = sqrt / sqrt2;
		if (last_radio >= 2.0f) last_radio = 2.0f;
		else if (last_radio <= 0.5f) last_radio = 0.5f;
		Matrix matrix = new Matrix();
		// Scaling about the start point keeps the body's top-left corner fixed while the rest of
		// the arrow grows or shrinks.
		matrix.setScale((float) last_radio, (float) last_radio, startX, startY);
		path.transform(matrix);
	}
}
