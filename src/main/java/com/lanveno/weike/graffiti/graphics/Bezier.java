/*
 * Draws a single cubic curve from the touch-down point to the finger. It chooses the two control
 * points by the quadrant the finger lies in relative to the start. touchDown resets the path and
 * records the start; touchMove past a 4-pixel threshold and touchUp rebuild the whole curve, so
 * only the latest finger position shapes it. The curve is one Path that is later moved, rotated
 * and scaled in place, and it is never filled.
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

public class Bezier implements Tuyuan {
	private float startX = 0;//起始点的X坐标.
	private float startY = 0;//起始点的Y坐标.
	
	private Paint paint = null;//画笔.
	private Path path = new Path();//形状.
	
	private int strokeWidth;//边框的默认宽度.
	private int color;//边框的默认颜色.
	private int alpha;//边框的默认透明度.
	private PaintStyle paintStyle;//画笔的风格.
	
	/**
	 * Stays false until a move passes the threshold, so a plain tap leaves hasDraw false even
	 * though touchUp still builds a curve.
	 */
	private boolean drawn = false;//标识是否刚被画.
	private boolean filled = false;//标识是否已被填充.
	
	/**
	 * 构造方法.
	 * @param strokeWidth 边框宽度.
	 * @param color 边框颜色.
	 * @param alpha 边框透明度.
	 * @param paintStyle 画笔实现.
	 */
	public Bezier(int strokeWidth, int color, int alpha, PaintStyle paintStyle) {
		//创建画笔: 根据指定的创建方式.
		paint = paintStyle.getPaintStyle();
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		paint.setAlpha(255 - alpha);
		//记录属性的默认值.
		this.strokeWidth = strokeWidth;
		this.color = color;
		this.alpha = alpha;
		this.paintStyle = paintStyle;
	}
	
	//设置开始时触摸点的坐标.
	private void setStartPoint(float x, float y)
	{
		this.startX = x;
		this.startY = y;
	}
	
	//绘制选中线条.
	private void drawSelection(Canvas canvas, int boxColor)
	{
		Paint boxPaint = PaintUtils.getDashedPaint();
		boxPaint.setColor(boxColor);
		RectF rect = new RectF();
		// Only the four corner handles are drawn here, around the curve's bounding box.
		path.computeBounds(rect, true);
		canvas.drawRect(rect, boxPaint);
		Paint pointPaint = new Paint();
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setColor(boxColor);
		canvas.drawCircle(rect.left, rect.top, 8, pointPaint);
		canvas.drawCircle(rect.left, rect.bottom, 8, pointPaint);
		canvas.drawCircle(rect.right, rect.top, 8, pointPaint);
		canvas.drawCircle(rect.right, rect.bottom, 8, pointPaint);
	}
	
	//设置形状.
	private void setPath(Path path)
	{
		this.path = path;
	}
	
	//判断是否超过移动阀值.
	private boolean isBeyondThreshold(float x, float y)
	{
		float dx = Math.abs(x - startX);
		float dy = Math.abs(y - startY);
		// A move must reach 4 pixels on either axis to count.
		return dx >= 4 || dy >= 4;
	}
	
	//绘制该路径的线段.
	private void buildCurve(float x, float y)
	{
		//清空之前的路径.
		path.reset();
		//移动到开始点.
		path.moveTo(startX, startY);
		//取两点横纵坐标相减结果的一半，作为两控制点的坐标.
		float cx = 0, cy = 0, dx = 0, dy = 0;
		// Finger up and right: start (100,100) and end (200,50) give controls (100,75) and
		// (200,75), so both controls share the middle height 75.
		if (x > startX && y < startY) {
			//靠上右边.
			cx = startX;
			cy = y + (startY - y)/2;
			dx = x;
			dy = y + (startY - y)/2;
		} else if (x < startX && y < startY) {
			//靠上左边.
			cx = startX;
			cy = y + (startY - y)/2;
			dx = x;
			dy = y + (startY - y)/2;
		} else if (x < startX && y > startY) {
			//靠下左边.
			cx = x + (startX - x)/2;
			cy = startY;
			dx = x + (startX - x)/2;
			dy = y;
		} else {
			//靠下右边.
			cx = startX + (x - startX)/2;
			cy = startY;
			dx = startX + (x - startX)/2;
			dy = y;
		}
		//绘制贝塞尔曲线: 第一个、第二个控制点坐标, 终点坐标.
		path.cubicTo(cx, cy, dx, dy, x, y);
	}
	
	@Override
	public void checked(Canvas canvas) {
		drawSelection(canvas, Color.BLACK);
	}

	@Override
	public boolean contains(float x, float y) {
		RectF rect = new RectF();
		path.computeBounds(rect, true);
		// Hit testing uses the bounding box of the curve, not its stroke.
		return rect.contains(x, y);
	}

	@Override
	public Tuyuan copy() {
		//创建画笔.
		PaintStyle newStyle = paintStyle.newInstance();
		// The copy takes fresh paint with the stored defaults and an offset of 40 in both axes;
		// since fill does nothing, filled stays false and the fill branch is skipped.
		Bezier newBroken = new Bezier(strokeWidth, color, alpha, newStyle);
		//判断填充.
		if (isFilled()) {
			newBroken.fill(paint.getColor());
		}
		//复制路径.
		newBroken.setPath(new Path(path));
		newBroken.translate(40, 40);
		return newBroken;
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void fill(int color) {
		//曲线不支持填充, do nothing.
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
	public void rotate(float degree) {
		Matrix matrix = new Matrix();
		RectF rect = new RectF();
		path.computeBounds(rect, true);
		// Rotation and scaling pivot on the centre of the current bounding box.
		matrix.setRotate(degree, (rect.right + rect.left) / 2, (rect.bottom + rect.top) /2);
		path.transform(matrix);
	}

	@Override
	public void scale(float sx, float sy) {
		Matrix matrix = new Matrix();
		RectF rect = new RectF();
		path.computeBounds(rect, true);
		matrix.setScale(sx, sy, (rect.right + rect.left) / 2, (rect.bottom + rect.top) /2);
		path.transform(matrix);
	}

	@Override
	public void setHighLight(Canvas canvas) {
		drawSelection(canvas, Color.YELLOW);
	}

	@Override
	public void touchDown(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		setStartPoint(x, y);
	}
	
	@Override
	public void touchMove(float x, float y) {
		if (isBeyondThreshold(x, y)) {
			buildCurve(x, y);
			drawn = true;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		// Rebuilds without the threshold, so a release within 4 pixels still leaves a short curve
		// to the release point.
		buildCurve(x, y);
	}
	
	@Override
	public void translate(float dx, float dy) {
		Matrix matrix = new Matrix();
		matrix.setTranslate(dx, dy);
		path.transform(matrix);
	}
	
}
