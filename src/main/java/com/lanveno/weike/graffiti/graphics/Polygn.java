/*
 * A polygon element drawn in one drag. touchDown records the first vertex. Each move beyond 4
 * pixels from the last vertex asks an optional turn listener whether to record a corner there.
 * touchUp adds the lift point as the last vertex and builds a closed path through all the
 * vertices. While the drag is open, draw shows the committed edges, the edge following the finger
 * and a line from the start point to the finger; once closed, it draws only the polygon path.
 * Rotation, scaling, translation, hit testing and highlighting all act on that polygon path.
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

/**
 * 多边形图元
 *
 */
public class Polygn implements Tuyuan {

	/**
	 * Asked on each move past the threshold; returning true turns the current position into a new
	 * vertex.
	 */
	public interface OnTurnListener {
		public boolean onTurn();
	}

	private float lastX = 0;						//上一个点的X坐标
	private float lastY = 0;						//上一个点的Y坐标
	private Paint paint = null;						//填充风格
	private Path currentPath = new Path();
	private OnTurnListener turnListener = null;
	/**
	 * Becomes true on the first move past the threshold. It gates the live edge and the closing
	 * line in draw, and it is what hasDraw reports.
	 */
	private boolean moved = false;

	/**
	 * Holds the edges committed at each turn while the drag is in progress.
	 */
	private Path finishedPath = new Path();
	private boolean filled = false;
	/**
	 * The line from the touch-down point to the finger, rebuilt on each draw while the shape is
	 * open.
	 */
	private Path tailPath = new Path();
	private float downX = 0;
	private float downY = 0;
	private float moveX = 0;
	private float moveY = 0;
	/**
	 * Switches draw over to the polygon path; set by touchUp and by copy.
	 */
	private boolean closed = false;
	private Path polygonPath = new Path();
	/**
	 * Vertices as PointF in drawing order; touchUp builds the polygon path from these.
	 */
	private List points = new ArrayList();

	private int strokeWidth;
	private int color;
	private int alpha;
	private PaintStyle paintStyle;



	/**
	 * 多边形构造函数(宽,颜色,透明度)
	 * @param width
	 * @param color
	 * @param alpha
	 */
	public Polygn(int width, int color, int alpha, PaintStyle ps) {

		paint = ps.getPaintStyle();							//取得画笔
		paint.setStrokeWidth(width);					//设置画笔宽
		paint.setColor(color);							//设置颜色
		paint.setAlpha(0xFF -alpha);
		/*
		缺省情况下alpha值是0xFF，它表示的是完全不透明。
		而alpha值是0x00 时，表示画笔是完全透明的，
		也就是什么都画不出来。
		 */

		this.strokeWidth = width;
		this.color = color;
		this.alpha = alpha;
		this.paintStyle = ps;
	}

	/**
	 * 设置单个位置信息,记录每次前推一个点的坐标,为了画线
	 *
	 * @param x
	 * @param y
	 */
	private void setLastPoint(float x, float y) {
		this.lastX = x;
		this.lastY = y;
	}

	/**
	 * 绘制高亮信息
	 * @param c
	 * @param color
	 */
	private void drawHighlight(Canvas c, int color) {
		Paint p = PaintUtils.getDashedPaint();
		p.setColor(color);
		RectF bound = new RectF();
		// Only the finished polygon's bounds are framed, with four corner handles of radius 8.
		polygonPath.computeBounds(bound, true);
		c.drawRect(bound, p);
		//设置画笔
		Paint p2 = new Paint();
		p2.setStyle(Paint.Style.FILL);
		p2.setColor(color);
		float radius = 8;
		//左上角
		c.drawCircle(bound.left, bound.top, radius, p2);
		//左下角
		c.drawCircle(bound.left, bound.bottom, radius, p2);
		//右上角
		c.drawCircle(bound.right, bound.top, radius, p2);
		//右下角
		c.drawCircle(bound.right, bound.bottom, radius, p2);
	}

	private void setPath(Path path) {
		this.polygonPath = path;
	}

	private void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * 判断是否超过阀值
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isBeyondThreshold(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		return (dx >= 4 || dy >= 4);
	}

	/**
	 * Replaces currentPath with a single edge from the last vertex to (x,y), so the live edge
	 * follows the finger instead of growing.
	 */
	private void drawSegmentTo(float x, float y) {
		currentPath.reset();
		currentPath.moveTo(lastX, lastY);
		currentPath.lineTo(x, y);
	}



	/**
	 * 绘制选中状态
	 */
	@Override
	public void checked(Canvas c) {
		int color = Color.BLACK;
		drawHighlight(c, color);
	}

	/**
	 * 判断点(x,y)是否包含在图元区域内
	 */
	@Override
	public boolean contains(float x, float y) {
		RectF bound = new RectF();
		polygonPath.computeBounds(bound, true);
		// A bounding-box test on the polygon path, which stays empty until touchUp, so every point
		// misses before then.
		return bound.contains(x, y);
	}

	@Override
	public Tuyuan copy() {
		Polygn newPlay = new Polygn(strokeWidth, color, alpha,paintStyle.newInstance());//复制一个成员变量和原实例一样的实例
		if(filled){
			newPlay.fill(paint.getColor());
		}
		// Only the built path is copied, not the points; marking the copy closed makes draw use
		// that path.
		newPlay.setPath(new Path(polygonPath));
		newPlay.translate(40, 40);
		newPlay.setClosed(true);
		return newPlay;
	}

	/**
	 * 绘制多边形
	 */
	@Override
	public void draw(Canvas c) {
		if (c == null)return;						//若画布为空,直接返回
		if(closed){
			c.drawPath(polygonPath, paint);
		}else{
			c.drawPath(finishedPath, paint);
			if(moved && !closed){
				c.drawPath(currentPath, paint);
				// Rebuilt here so it tracks the latest move; touchUp later commits whatever state
				// it last held.
				tailPath.reset();
				tailPath.moveTo(downX, downY);
				tailPath.lineTo(moveX, moveY);
				c.drawPath(tailPath, paint);
			}

		}

	}

	/**
	 * 填充内容颜色
	 */
	@Override
	public void fill(int color) {
		paint.setColor(color);						//设置填充色
		paint.setStyle(Paint.Style.FILL);			//设置为填充样式
		filled = true;

	}

	/**
	 * 访问图元是否被修改过
	 */
	@Override
	public boolean hasDraw() {
		// Becomes true only once a move passes the threshold, so a tap without movement reports
		// false.
		return moved;
	}

	/**
	 * 接口函数,判断图元是否被填充
	 */
	@Override
	public boolean isFilled() {
		return filled;
	}

	/**
	 * 图元旋转调换degrees角度
	 */
	@Override
	public void rotate(float degrees) {
		Matrix matrix = new Matrix();
		RectF bounds = new RectF();
		//计算此路径的控制点，并为边界bounds设置（右，左，顶，和底）返回路径的边界。
		//边界矩形所包围的控制点的（右，左，顶，和底）,精确的界可能小于这个近似值
		polygonPath.computeBounds(bounds, true);
		float x = (bounds.right + bounds.left) / 2;
		float y = (bounds.top + bounds.bottom) / 2;
		matrix.setRotate(degrees, x, y);
		//用这个路径转换来操作路径
		polygonPath.transform(matrix);
	}

	/**
	 * 缩放.传递的参数是缩放比例
	 */
	@Override
	public void scale(float sx, float sy) {
		Matrix matrix = new Matrix();
		RectF bounds = new RectF();
		//计算此路径的控制点，并为边界bounds设置（右，左，顶，和底）返回路径的边界。
		//边界矩形所包围的控制点的（右，左，顶，和底）,精确的界可能小于这个近似值
		polygonPath.computeBounds(bounds, true);
		float x = (bounds.right + bounds.left) / 2;
		float y = (bounds.top + bounds.bottom) / 2;
		matrix.setScale(sx, sy, x, y);
		polygonPath.transform(matrix);
	}

	/**
	 * 绘制高亮
	 */
	@Override
	public void setHighLight(Canvas c) {
		int color = Color.YELLOW;
		drawHighlight(c, color);
	}

	public void setOnTurnListener(OnTurnListener l) {
		this.turnListener = l;
	}

	@Override
	public void touchDown(float x, float y) {
		currentPath.reset();							//清空路径
		currentPath.moveTo(x, y);						//设置路径的轮廓起始点,移动到(x,y)点
		setLastPoint(x, y);									//调用自定义方法,把手势点赋值给lastX,lastY
		downX = x;
		downY = y;
		points.add(new PointF(x, y));
	}

	@Override
	public void touchMove(float x, float y) {		//手势移动,超过阈值时更新当前边,转折时记录顶点
		moveX = x;
		moveY = y;
		// The threshold is measured from the last vertex, which changes only at touchDown and at
		// turns.
		if (isBeyondThreshold(x, y)) {
			if (turnListener != null) {
				if (turnListener.onTurn()) {
					// Commits the current edge and makes the move point the next vertex, so later
					// segments start there.
					finishedPath.addPath(currentPath);
					setLastPoint(x, y);
					currentPath = new Path();
					points.add(new PointF(x,y));
				}
			}
			// After a turn, lastX equals x, so this edge has zero length until the finger moves
			// on.
			drawSegmentTo(x, y);
			moved = true;
		}
	}

	/**
	 * 抬起时记录最后一个顶点并闭合多边形路径
	 */
	@Override
	public void touchUp(float x, float y) {
		drawSegmentTo(x, y);
		// Adds the closing line last built by draw, and the final edge, to the committed outline.
		finishedPath.addPath(tailPath);
		finishedPath.addPath(currentPath);
		closed = true;
		points.add(new PointF(x, y));
		// With no listener there are only two vertices, the down and up points. A down at (0,0)
		// and an up at (100,0) therefore close into a single segment, drawn there and back.
		for (int i = 0; i < points.size(); i++) {
			if(i == 0){
				polygonPath.moveTo(((PointF) points.get(i)).x,
						((PointF) points.get(i)).y);
			}else{
				polygonPath.lineTo(((PointF) points.get(i)).x,
						((PointF) points.get(i)).y);
			}
		}
		// close joins the last vertex back to the first.
		polygonPath.close();
	}

	@Override
	public void translate(float offsetX, float offsetY) {
		Matrix m = new Matrix();
		m.setTranslate(offsetX, offsetY);
		// Only the polygon path moves; the in-progress paths and the stored points stay where they
		// are.
		polygonPath.transform(m);
	}

}
