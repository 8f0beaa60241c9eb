/*
 * Builds a right-pointing arrow outline from a drag gesture and keeps it as one Path that is later
 * moved, rotated, scaled, filled, copied and hit-tested. touchDown resets the path and records the
 * start. touchMove past a 4-pixel threshold and touchUp rebuild the arrow anchored at the start
 * point. They then scale it by the finger's distance from the origin relative to the start's
 * distance. Transforms rewrite the stored path in place, so drawing, selection and hit testing
 * follow every change.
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

public class Arrow implements Tuyuan {
	
	private float startX = 0;//起始点的X坐标.
	private float startY = 0;//起始点的Y坐标.
	
	private Paint paint = null;//画笔.
	private Path path = new Path();//形状.
	
	private int strokeWidth;//边框的默认宽度.
	private int color;//边框的默认颜色.
	private int alpha;//边框的默认透明度.
	private PaintStyle paintStyle;//画笔的风格.
	
	/**
	 * Starts true, so hasDraw is true for an arrow even before any move.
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
	public Arrow(int strokeWidth, int color, int alpha, PaintStyle paintStyle) {
		//创建画笔: 根据指定的创建方式.
		paint = paintStyle.getPaintStyle();
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		// Inverts the transparency argument: alpha 0 draws fully opaque at 255.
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
		// The dashed box and its eight handles of radius 8 use the path's bounds, so the box grows
		// and moves with every transform.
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
		// Passing 4 pixels on either axis counts; a diagonal move of 3 by 3 does not.
		return dx >= 4 || dy >= 4;
	}
	
	//构建箭头形状.
	private void buildArrow(float x, float y)
	{
		//reset path to begin.
		path.reset();
		
		float ratio = x / startX;
		
		// endY sits 18 above the start, so the head spans 54 pixels down from endY while the shaft
		// spans only 18 down from the start.
		float endY = startY - 18;
		float realEndX = startX + 50;
		// With start (100,100) the points are (150,100), (150,82), tip (177,109), (150,136),
		// (150,118), (100,118) and back to the start: a shaft 50 long and 18 thick, and a head 27
		// deep and 54 tall.
		path.moveTo(startX, startY);
		
		path.lineTo(realEndX, startY);
		path.lineTo(realEndX, endY);
		path.lineTo(realEndX + 27, endY + 27);//箭头的三角形.
		path.lineTo(realEndX, endY + 54);
		path.lineTo(realEndX, endY + 36);
		path.lineTo(realEndX - 50, endY + 36);
		path.lineTo(realEndX - 50, endY + 18);
		
		//计算缩放的比例.
		double m = Math.sqrt(x * x + y * y)/Math.sqrt(startX * startX + startY * startY);
		if (m >= 2) {
			m = 2d;
		} else if (m <= 0.5) {
			m = 0.5d;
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
		path.computeBounds(rect, true);
		// Hit tests use the bounding rectangle, so points beside the shaft but within the head's
		// height count as inside.
		return rect.contains(x, y);
	}

	@Override
	public Tuyuan copy() {
		//创建画笔.
		PaintStyle newStyle = paintStyle.newInstance();
		// The copy gets a fresh paint style with the stored defaults; a fill is reapplied with the
		// current paint colour only when this arrow was filled.
		Arrow newArrow = new Arrow(strokeWidth, color, alpha, newStyle);
		//判断填充.
		if (isFilled()) {
			newArrow.fill(paint.getColor());
		}
		//复制路径.
		newArrow.setPath(new Path(path));
		// Shifts the copy 40 pixels right and down so it is visible next to the original.
		newArrow.translate(40, 40);
		return newArrow;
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
		// Pivots on the current box centre, so repeated rotations turn the arrow in place rather
		// than around the canvas origin.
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
			buildArrow(x, y);
			drawn = true;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		// No threshold check here, so a tap with no move still produces a full-size arrow, scaled
		// by the release point.
		buildArrow(x, y);
	}

	@Override
	public void translate(float dx, float dy) {
		Matrix matrix = new Matrix();
		matrix.setTranslate(dx, dy);
		path.transform(matrix);
	}
	
}
