/*
 * Builds a fixed five-sided outline from a drag gesture and keeps it as one Path that is later
 * moved, rotated, scaled, filled, copied and hit-tested. touchDown records the start point.
 * touchMove past a 4-pixel threshold and touchUp both rebuild the outline at the start point. They
 * then scale it by the finger's distance from the canvas origin relative to the start point's
 * distance. Every transform rewrites the same path in place, so drawing, the selection box and hit
 * testing follow the latest geometry.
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

public class Aiamond implements Tuyuan {
	
	private float startX = 0;//起始点的X坐标.
	private float startY = 0;//起始点的Y坐标.
	
	private Paint paint = null;//画笔.
	private Path path = new Path();//形状.
	
	private int strokeWidth;//边框的默认宽度.
	private int color;//边框的默认颜色.
	private int alpha;//边框的默认透明度.
	private PaintStyle paintStyle;//画笔的风格.
	
	/**
	 * Starts true, so hasDraw reports true even before any move has built the outline.
	 */
	private boolean drawn = true;//标识是否刚被画.
	private boolean filled = false;//标识是否已被填充.
	
	/**
	 * 构造方法.
	 * @param strokeWidth 边框宽度.
	 * @param color 边框颜色.
	 * @param alpha 边框透明度.
	 * @param paintStyle 画笔实现.
	 */
	public Aiamond(int strokeWidth, int color, int alpha, PaintStyle paintStyle) {
		//创建画笔: 根据指定的创建方式.
		paint = paintStyle.getPaintStyle();
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		// The alpha argument is a transparency amount: 0 becomes paint alpha 255, fully opaque,
		// and 255 becomes 0.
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
		// Handles sit on the path's bounding box, not on the outline itself: eight filled circles
		// of radius 8 at the four corners and the four edge midpoints.
		path.computeBounds(rect, true);
		canvas.drawRect(rect, boxPaint);
		Paint pointPaint = new Paint();
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setColor(boxColor);
		canvas.drawCircle(rect.left, rect.top, 8, pointPaint);
		canvas.drawCircle(rect.left, rect.bottom, 8, pointPaint);
		canvas.drawCircle(rect.right, rect.top, 8, pointPaint);
		canvas.drawCircle(rect.right, rect.bottom, 8, pointPaint);
		canvas.drawCircle(rect.left, rect.top + (rect.bottom - rect.top)/2, 8, pointPaint);
		canvas.drawCircle(rect.right, rect.top + (rect.bottom - rect.top)/2, 8, pointPaint);
		canvas.drawCircle(rect.left + (rect.right - rect.left)/2, rect.top, 8, pointPaint);
		canvas.drawCircle(rect.left + (rect.right - rect.left)/2, rect.bottom, 8, pointPaint);
	}
	
	//设置形状路径.
	private void setPath(Path path)
	{
		this.path = path;
	}
	
	//判断是否超过移动阀值.
	private boolean isBeyondThreshold(float x, float y)
	{
		float dx = Math.abs(x - startX);
		float dy = Math.abs(y - startY);
		// Either axis alone is enough; a move of 3 pixels in x and 3 in y stays under the
		// threshold and leaves the path as a bare moveTo.
		return dx >= 4 || dy >= 4;
	}
	
	//构建形状.
	private void buildShape(float x, float y)
	{
		path.reset();//首先清空之前的路径.

		//设置具体路径.
		float endX = startX + 50;
		float endY = startY + 40;
		path.moveTo(startX, startY);
		path.lineTo(endX, startY);
		path.lineTo(endX, endY);
		path.lineTo(endX - 50, endY);
		path.lineTo(endX - 70, endY - 20);
		path.lineTo(startX, startY);
		
		//判断缩放比例.
		double m = Math.sqrt(x * x + y * y) / Math.sqrt(startX * startX + startY * startY);
		if (m >= 2) {
			m = 2.0;
		} else if (m <= 0.5) {
			m = 0.5;
		}
		//缩放.
		scale((float) m, (float) m);
	}
	
	@Override
	public void checked(Canvas canvas) {
		drawSelection(canvas, Color.BLACK);
	}

	@Override
	public boolean contains(float x, float y) {
		RectF rect = new RectF();
		// Hit testing uses the bounding box, so a tap inside the box but outside the slanted left
		// edges still counts as inside.
		path.computeBounds(rect, true);
		return rect.contains(x, y);
	}

	@Override
	public Tuyuan copy() {
		//创建画笔.
		PaintStyle newStyle = paintStyle.newInstance();
		// The copy starts with the stored default width, colour and transparency; only a fill
		// colour carries over from the current paint.
		Aiamond newAiamond = new Aiamond(strokeWidth, color, alpha, newStyle);
		//判断填充.
		if (isFilled()) {
			newAiamond.fill(paint.getColor());
		}
		//复制路径.
		newAiamond.setPath(new Path(path));
		// Offsetting by 40 in both axes keeps the copy from sitting exactly on top of the
		// original.
		newAiamond.translate(40, 40);
		return newAiamond;
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void fill(int color) {
		paint.setStyle(Paint.Style.FILL);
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
	public void rotate(float degree) {
		Matrix matrix = new Matrix();
		RectF rect = new RectF();
		path.computeBounds(rect, true);
		// Rotation and scaling pivot on the centre of the current bounding box, which a previous
		// transform may already have moved.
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
		// Clears any earlier outline, so a second touchDown starts the shape over at the new
		// point.
		path.reset();
		path.moveTo(x, y);
		setStartPoint(x, y);
	}

	@Override
	public void touchMove(float x, float y) {
		if (isBeyondThreshold(x, y)) {
			buildShape(x, y);
			drawn = true;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		// Builds without the threshold check, so a tap with no move still leaves a full outline at
		// the start point.
		buildShape(x, y);
	}

	@Override
	public void translate(float dx, float dy) {
		Matrix matrix = new Matrix();
		matrix.setTranslate(dx, dy);
		path.transform(matrix);
	}
}
