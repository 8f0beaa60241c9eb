/*
 * Draws a water-drop shape: an open two-line peak above a half-circle that spans its base.
 * touchDown records the press point and clears the path. touchMove and touchUp rebuild a fixed
 * 60-pixel-wide shape anchored at that point. draw renders the path and then the arc with one
 * shared paint. Rotate, scale and translate move the path and carry the separately stored arc
 * bounds and start angle with it, and copy duplicates all three.
 */
package com.lanveno.weike.graffiti.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;
import com.lanveno.weike.graffiti.domain.Tuyuan;
import com.lanveno.weike.graffiti.util.PaintUtils;

/**
 * 水滴图形：三角形加下方半圆
 */
public class Water implements Tuyuan
{
	private Path path;
	private int strokeWidth;
	private int alpha;
	private int color;
	private PaintStyle paintStyle;
	/**
	 * Starts true, so hasDraw reports true even for a shape that was never dragged.
	 */
	private boolean drawn = true;
	private Paint paint = null;
	// 按下时的坐标
	private float lastX = 0;
	private float lastY = 0;

	private boolean filled = false;
	private RectF arcBounds;
	private float arcStart = 0;

	// 构造函数
	public Water(int strokeWidth, int color, int alpha, PaintStyle paintStyle)
	{

		this.path = new Path();

		paint = paintStyle.getPaintStyle();
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		// The stored alpha is inverted before use, so 0 gives 255 (opaque) and 55 gives 200; this
		// has to follow setColor, which replaces the paint's alpha with the color's own.
		paint.setAlpha(255 - alpha);

		this.strokeWidth = strokeWidth;

		this.color = color;
		this.alpha = alpha;
		this.paintStyle = paintStyle;
	}

	private void setLastPoint(float x, float y)
	{
		this.lastX = x;
		this.lastY = y;
	}

	/**
	 * The bounds come from the path only, so the dashed box and its eight radius-8 handles enclose
	 * the peak but not the half-circle below it.
	 */
	private void drawSelection(Canvas canvas, final int color)
	{
		Paint dashedPaint = PaintUtils.getDashedPaint();
		dashedPaint.setColor(color);
		RectF rect = new RectF();
		path.computeBounds(rect, true); // 取得路径极限
		/* 画选择框 */
		canvas.drawRect(rect, dashedPaint);

		/* 画8个小圆点 */
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);

		// 四角
		canvas.drawCircle(rect.left, rect.top, 8, p);
		canvas.drawCircle(rect.left, rect.bottom, 8, p);
		canvas.drawCircle(rect.right, rect.top, 8, p);
		canvas.drawCircle(rect.right, rect.bottom, 8, p);
		// 中分点
		canvas.drawCircle(rect.left, rect.top + (rect.bottom - rect.top) / 2,
		        8, p);
		canvas.drawCircle(rect.right, rect.top + (rect.bottom - rect.top) / 2,
		        8, p);
		canvas.drawCircle(rect.left + (rect.right - rect.left) / 2, rect.top,
		        8, p);
		canvas.drawCircle(rect.left + (rect.right - rect.left) / 2,
		        rect.bottom, 8, p);

	}

	/**
	 * 设置内部的path,被copy用到
	 * 
	 * @param path
	 *            新的路径
	 */
	private void setPath(Path path)
	{
		this.path = path;
	}

	/**
	 * 判断路径是否应该更新
	 * 
	 * @return true 是;false 否
	 */
	private boolean isMoved(float x, float y)
	{
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// True once the pointer has moved 4 or more pixels on either axis.
		return !(dx < 4 && dy < 4);
	}

	/**
	 * 以按下时的坐标为基点更新图形的形状
	 */
	private void updateShape(float x, float y)
	{
		// The shape depends only on the press point, not on x and y: a press at (100,200) gives a
		// peak from (100,200) through (130,140) to (160,200), and arc bounds (100,170)-(160,230)
		// whose lower half spans the base.
		path.reset();
		path.moveTo(lastX, lastY);
		path.lineTo(lastX + 30, lastY - 60);
		path.lineTo(lastX + 60, lastY);
	    arcBounds = new RectF(
                lastX,
                lastY -30 ,
                lastX + 60,
                lastY + 30);
	    arcStart = 0;
		
	}

	@Override
	public void checked(Canvas canvas)
	{
		drawSelection(canvas, Color.BLACK);
	}

	/**
	 * 判断该点是否在路径的边界内
	 * 
	 */
	@Override
	public boolean contains(float x, float y)
	{
		RectF bound = new RectF();
		path.computeBounds(bound, true);
		// Only the peak's bounds are tested, so taps on the half-circle below the base miss.
		return bound.contains(x, y);
	}

	/**
	 * 克隆
	 */
	@Override
	public Tuyuan copy()
	{
		Water water = new Water(strokeWidth, color, alpha, paintStyle
		        .newInstance());
		if (filled)
		{
			// Refilling with this paint's current color reproduces the fill on the copy's own
			// paint.
			water.fill(paint.getColor());
		}

		// 调整path
		water.setPath(new Path(path));
		if (arcBounds != null)
		{
			water.arcBounds = new RectF(arcBounds);
		}
		water.arcStart = arcStart;

		// 平移
		water.translate(40, 40);

		return water;
	}

	/**
	 * 画路径和下方的半圆
	 */
	@Override
	public void draw(Canvas canvas)
	{
		if (canvas != null)
		{
			canvas.drawPath(path, paint);
			if(arcBounds != null)
			{
				// Sweeping 180 degrees clockwise from 0 draws the lower half of the oval, joining
				// both ends of the base.
				canvas.drawArc (arcBounds,
		                arcStart,
		                180,
		                false,
		                paint);
			}
		}
	}

	/**
	 * 填充
	 */
	@Override
	public void fill(int color)
	{
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		filled = true;
	}

	/**
	 * 是否绘制过
	 * 
	 * @return true 是;false 否
	 */
	@Override
	public boolean hasDraw()
	{
		return drawn;
	}

	/**
	 * 是否填充
	 * 
	 * @return true 是;false 否
	 */
	@Override
	public boolean isFilled()
	{
		return filled;
	}

	/**
	 * 旋转
	 */
	@Override
	public void rotate(float angle)
	{
		Matrix matrix = new Matrix();
		RectF rect = new RectF();
		path.computeBounds(rect, true);
		matrix.setRotate(angle, (rect.right + rect.left) / 2,
		        (rect.bottom + rect.top) / 2);
		path.transform(matrix);
		if (arcBounds != null)
		{
			// The oval stays axis-aligned, so only its center follows the rotation, and the turn
			// itself is carried by the start angle.
			float[] c = {arcBounds.centerX(), arcBounds.centerY()};
			matrix.mapPoints(c);
			arcBounds.offset(c[0] - arcBounds.centerX(), c[1] - arcBounds.centerY());
			arcStart += angle;
		}
	}

	/**
	 * 缩放
	 */
	@Override
	public void scale(float sx, float sy)
	{
		Matrix matrix = new Matrix();

		RectF rect = new RectF();
		path.computeBounds(rect, true);
		matrix.setScale(sx, sy, (rect.right + rect.left) / 2,
		        (rect.bottom + rect.top) / 2);
		path.transform(matrix);
		if (arcBounds != null)
		{
			// Scales the oval about the same center as the path, so the two stay joined.
			matrix.mapRect(arcBounds);
		}
	}

	/**
	 * 设置高亮显示
	 */
	@Override
	public void setHighLight(Canvas canvas)
	{
		drawSelection(canvas, Color.YELLOW);
	}

	/**
	 * 触摸
	 */
	@Override
	public void touchDown(float x, float y)
	{
		path.reset();
		path.moveTo(x, y);
		setLastPoint(x, y);
	}

	/**
	 * 触摸移动
	 */
	@Override
	public void touchMove(float x, float y)
	{
		if (isMoved(x, y))
		{
			updateShape(x, y);
			drawn = true;
		}
	}

	/**
	 * 触摸放开
	 */
	@Override
	public void touchUp(float x, float y)
	{
		// This rebuilds even when the 4-pixel threshold was never passed, so a tap still leaves a
		// full-size drop.
		updateShape(x, y);
	}

	/**
	 * 平移
	 * 
	 * @param dx
	 *            x方向偏移
	 * @param dy
	 *            y方向偏移
	 */
	@Override
	public void translate(float dx, float dy)
	{
		Matrix matrix = new Matrix();
		matrix.setTranslate(dx, dy);
		path.transform(matrix);
		if (arcBounds != null)
		{
			matrix.mapRect(arcBounds);
		}
	}
}
