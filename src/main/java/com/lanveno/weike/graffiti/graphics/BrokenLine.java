/*
 * Draws a polyline in one drag. touchDown records the first point, and while the finger moves, a
 * listener decides when the current straight segment ends and a new one starts from the finger.
 * Until touchUp, closed segments live in prefixPath and the live one in segment. touchUp then
 * assembles path from every recorded point plus the last segment, and afterwards only path is
 * drawn, transformed, hit-tested and copied. Without a listener the line stays a single straight
 * segment from the touch-down point.
 */
package com.lanveno.weike.graffiti.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;
import com.lanveno.weike.graffiti.domain.Tuyuan;
import com.lanveno.weike.graffiti.util.PaintUtils;

import java.util.ArrayList;
import java.util.List;

public class BrokenLine implements Tuyuan {
	
	private float startX = 0;//起始点的X坐标.
	private float startY = 0;//起始点的Y坐标.
	
	private Paint paint = null;//画笔.
	private Path segment  = new Path();//当前线段.
	/**
	 * Asked on each move past the threshold; a true answer closes the current segment.
	 */
	private OnTurnListener turnListener = null;//判断某一线段结束的监听器.
	
	private int strokeWidth;//边框的默认宽度.
	private int color;//边框的默认颜色.
	private int alpha;//边框的默认透明度.
	private PaintStyle paintStyle;//画笔的风格.
	
	private boolean drawn = false;//标识是否刚被画.
	private boolean finished = false;//标识折线是否完成绘制.
	/**
	 * Nothing assigns it after initialization, and isFilled returns false without reading it.
	 */
	private boolean filled = false;//标识是否已被填充(该实现中一直等于false).
	
	/**
	 * Holds closed segments only while drawing; draw stops using it once finished is set.
	 */
	private Path prefixPath = new Path();//保存此之前已绘制的线段的集合.
	//记录所有的坐标点.
	private List points = new ArrayList();
	/**
	 * Empty until touchUp or setPath, so the selection box and hit test bound an empty path while
	 * the line is still being drawn.
	 */
	private Path path = new Path();//所有点组成的最终路径(用于移动、缩放、旋转等变换).

	/**
	 * 折线绘制的监听器.
	 * 返回true表示当前线段结束, 开始新的线段.
	 */
	public interface OnTurnListener {
		
		//返回当前线段是否结束.
		public boolean onTurn();
		
	}

	/**
	 * 构造方法.
	 * @param strokeWidth 边框宽度.
	 * @param color 边框颜色.
	 * @param alpha 边框透明度.
	 * @param paintStyle 画笔实现.
	 */
	public BrokenLine(int strokeWidth, int color, int alpha, PaintStyle paintStyle) {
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
	
	//设置是否绘制完成.
	private void setFinished(boolean finished)
	{
		this.finished = finished;
	}
	
	//判断是否超过移动阀值.
	private boolean isBeyondThreshold(float x, float y)
	{
		float dx = Math.abs(x - startX);
		float dy = Math.abs(y - startY);
		// Measured from the latest turn point, so after a turn the finger must move 4 more pixels
		// before the segment grows again.
		return dx >= 4 || dy >= 4;
	}
	
	//绘制该路径的线段.
	private void extendLine(float x, float y)
	{
		//清空之前的路径.
		segment.reset();
		//移动到开始点.
		segment.moveTo(startX, startY);
		//直接指向手指的位置绘制直线.
		segment.lineTo(x, y);
	}

	@Override
	public void checked(Canvas canvas) {
		drawSelection(canvas, Color.BLACK);
	}

	@Override
	public boolean contains(float x, float y) {
		RectF rect = new RectF();
		path.computeBounds(rect, true);
		return rect.contains(x, y);
	}

	@Override
	public Tuyuan copy() {
		//创建画笔.
		PaintStyle newStyle = paintStyle.newInstance();
		// The copy gets fresh paint with the stored defaults and only the final path, offset by 40
		// both ways; its points and prefixPath start empty.
		BrokenLine newBroken = new BrokenLine(strokeWidth, color, alpha, newStyle);
		//判断填充.
		if (filled) {
			newBroken.fill(paint.getColor());
		}
		//复制路径.
		newBroken.setPath(new Path(path));
		newBroken.translate(40, 40);
		//设置为已绘制完成.
		newBroken.setFinished(true);
		return newBroken;
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			// While drawing, rotate, scale and translate act only on path, which draw does not
			// show until finished.
			if (finished) {
				//绘制最终的路径.
				canvas.drawPath(path, paint);
			} else {
				//已绘制线条.
				canvas.drawPath(prefixPath, paint);
				//正在绘制的当前线段.
				canvas.drawPath(segment, paint);
			}
		}
	}

	@Override
	public void fill(int color) {
		//直线的填充就是该线条 do nothing.
	}

	@Override
	public boolean hasDraw() {
		return drawn;
	}

	@Override
	public boolean isFilled() {
		return false;
	}

	@Override
	public void rotate(float degree) {
		Matrix matrix = new Matrix();
		RectF rect = new RectF();
		path.computeBounds(rect, true);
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
	
	/**
	 * 设置某条直线结束的监听器.
	 * @param turnListener
	 */
	public void setOnTurnListener(OnTurnListener turnListener) {
		this.turnListener = turnListener;
	}

	@Override
	public void touchDown(float x, float y) {
		segment.reset();
		segment.moveTo(x, y);
		setStartPoint(x, y);
		//保存所有的中间点坐标.
		points.add(new PointF(x, y));
	}
	
	@Override
	public void touchMove(float x, float y) {
		if (isBeyondThreshold(x, y)) {
			//上一条线段已经结束.
			if (turnListener != null && turnListener.onTurn()) {
				//把当前线段加入已绘制的线段.
				prefixPath.addPath(segment);
				//重新设置开始点, 以便后面继续添加线段.
				setStartPoint(x, y);
				//重新创建一个线段.
				segment = new Path();
				//记录该线的起止坐标.
				points.add(new PointF(x, y));
			}
			//继续绘制直线.
			extendLine(x, y);
			// drawn becomes true only once some move passes the threshold.
			drawn = true;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		//直接绘制到最终的手指位置.
		extendLine(x, y);
		//记录最后一条线的坐标.
		points.add(new PointF(x, y));
		//线条已绘制完成.
		finished = true;
		//加上线段.
		path.addPath(segment);
		//根据所有的坐标点设置最终的路径.
		for (int i = 0; i < points.size(); i++) {
			// Example: down at (0,0), a turn at (100,0) and up at (100,80) give points (0,0),
			// (100,0), (100,80), traced as one moveTo and then two lineTo calls.
			if (i == 0) {
				path.moveTo(((PointF)points.get(i)).x, ((PointF)points.get(i)).y);
			} else {
				path.lineTo(((PointF)points.get(i)).x, ((PointF)points.get(i)).y);
			}
		}
	}
	
	@Override
	public void translate(float dx, float dy) {
		Matrix matrix = new Matrix();
		matrix.setTranslate(dx, dy);
		path.transform(matrix);
	}
	
}
