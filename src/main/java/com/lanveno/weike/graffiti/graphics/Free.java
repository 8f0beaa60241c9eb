/*
 * Records a freehand stroke as an Android Path smoothed with quadratic curves, and draws, moves,
 * scales, rotates and copies it. Touch events build the path in order: touchDown resets it at the
 * start point, touchMove adds a curve only after the finger moves at least 4 units on either axis,
 * and touchUp ends with a straight line to the final point. Scale, rotate, hit testing and the
 * selection handles all work from the path's current bounding rectangle.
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

public class Free implements Tuyuan{
	/** 当前路径 */
	private Path path;
	
	/** 上一次路径的坐标 */
	private float lastX = 0;
	private float lastY = 0;
	
	private Paint paint = null;
	
	/** 是否已绘制 */
	private boolean hasDrawn = false;
	
	/** 是否填充 */
	private boolean filled = false;
	
	private int penSize;
	
	private int penColor;
	
	private int alpha;
	
	private PaintStyle paintStyle;
	
	public Free(int penSize, int penColor, int alpha, PaintStyle paintStyle) {
		path = new Path();
		paint = paintStyle.getPaintStyle();
		paint.setStrokeWidth(penSize);
		paint.setColor(penColor);
		// The stored alpha is inverted before it reaches the Paint, so 0 gives a fully opaque 255
		// and 255 gives 0.
		paint.setAlpha(255 - alpha);//透明度
		
		this.penSize = penSize;
		this.penColor = penColor;
		this.alpha = alpha;
		this.paintStyle = paintStyle;
	}
	
    public void setPenColor(int penColor) {
    	paint.setColor(penColor);
    	this.penColor = penColor;
    }

    public void setPenSize(int penSize) {
    	paint.setStrokeWidth(penSize);
    	this.penSize = penSize;
    }
	
	@Override
	public void touchDown(float x, float y) {
		// Resetting discards any earlier stroke, so each touchDown starts a fresh path.
		path.reset();
		path.moveTo(x, y);
		setLastPoint(x, y);
	}

	@Override
	public void touchMove(float x, float y) {
		if (isBeyondThreshold(x, y)) {
			addQuadSegment(x, y);
			setLastPoint(x, y);
			// A plain tap never passes the threshold, so it leaves hasDrawn false.
			hasDrawn = true;
		}
	}
	
	@Override
	public void touchUp(float x, float y) {
		// The curves end at midpoints, so this straight segment carries the stroke to the actual
		// release point.
		path.lineTo(x, y);
	}

	@Override
	public void draw(Canvas canvas){
		if(canvas != null){
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void checked(Canvas canvas) {
		drawBoundsHandles(canvas, Color.BLACK);
	}

	@Override
	public void setHighLight(Canvas canvas) {
		drawBoundsHandles(canvas, Color.YELLOW);
	}

	@Override
	public void scale(float sx, float sy) {
		Matrix m = new Matrix();
		RectF r = new RectF();
		path.computeBounds(r, true);
		// Scaling pivots on the bounds centre: with bounds 10..30 across, the pivot is 20, and
		// sx=2 stretches the path to 0..40.
		m.setScale(sx, sy, (r.left+r.right)/2, (r.top+r.bottom)/2);
		path.transform(m);
	}

	@Override
	public void rotate(float d) {
		Matrix m = new Matrix();
		RectF r = new RectF();
		path.computeBounds(r, true);
		m.setRotate(d, (r.left+r.right)/2, (r.top+r.bottom)/2);
		path.transform(m);
	}

	@Override
	public void translate(float tx, float ty) {
		Matrix m = new Matrix();
		m.setTranslate(tx, ty);
		path.transform(m);
	}

	@Override
	public void fill(int color) {
	}

	@Override
	public boolean contains(float x, float y) {
		RectF r = new RectF();
		path.computeBounds(r, true);
		// The test uses the bounding box, so points inside the box but away from the stroke also
		// count as contained.
		if(r.contains(x, y))
			return true;
		else 
			return false;
	}

	@Override
	public Tuyuan copy() {
		Free f = new Free(penSize, penColor, alpha, paintStyle.newInstance());
		if(filled)
			f.fill(paint.getColor());
		// The copy gets its own Path, so transforming either one leaves the other unchanged.
		f.setPath(new Path(path));
		// The copy is offset by 40,40 so it does not sit exactly on the original.
		f.translate(40, 40);
		return f;
	}

	@Override
	public boolean isFilled() {
		return filled;
	}

	@Override
	public boolean hasDraw() {
		return hasDrawn;
	}

	/**
	 * 记录上一次路径的坐标
	 * 
	 * @param x
	 * @param y
	 */
	private void setLastPoint(float x, float y) {
		this.lastX = x;
		this.lastY = y;
	}
	
	/**
	 * 是否超出容错值
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isBeyondThreshold(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// From last point (0,0), a move to (3,3) is ignored, while (4,0) is accepted.
		return dx >= 4 || dy >= 4;
	}
	
	/**
	 * 二次贝塞尔拟合
	 * 
	 * @param x
	 * @param y
	 */
	private void addQuadSegment(float x, float y) {
		// The last point is the control point and the midpoint is the end: from (0,0) to (10,4),
		// the curve ends at (5,2).
		path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
	}
	
	private void drawBoundsHandles(Canvas canvas, int color){
		Paint p = PaintUtils.getDashedPaint();
		p.setColor(color);
		RectF r = new RectF();
		path.computeBounds(r, true);
		canvas.drawRect(r, p);
		p = new Paint();
		p.setStyle(Style.FILL);
		p.setColor(color);
		// A filled handle of radius 8 is drawn at each corner of the bounds.
		canvas.drawCircle(r.left, r.top, 8, p);
		canvas.drawCircle(r.left, r.bottom, 8, p);
		canvas.drawCircle(r.right, r.top, 8, p);
		canvas.drawCircle(r.right, r.bottom, 8, p);
	}
	
	private void setPath(Path p){
		path = p;
	}

}
