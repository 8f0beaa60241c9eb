/*
 * Builds a five-pointed star outline from a press-and-drag gesture, then draws, selects, moves,
 * scales, rotates and copies it as a Tuyuan shape. touchDown records the press point. touchMove
 * rebuilds the path once the pointer is 7 px from that point on either axis. touchUp rebuilds the
 * path one last time and stores its vertices in mNodeList. Drawing, hit testing, selection marks
 * and transforms all work on mPath, and translate, scale and rotate change it in place without
 * updating mNodeList.
 */
package com.obvifen.micro.record.graffiti.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.lanveno.weike.graffiti.domain.Tuyuan;
import com.lanveno.weike.graffiti.util.PaintUtils;
import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;

import java.util.ArrayList;
import java.util.List;

public class Star implements Tuyuan {

	private Paint mPenPaint = null; // 画笔
	private float mSrcX = 0, mSrcY = 0;
	private Path mPath = new Path(); // 路径
	/**
	 * Vertices from the last touchUp: 11 points, with the last repeating the first; null until the
	 * first touchUp.
	 */
	private List<float[]> mNodeList;
	/**
	 * Starts true and is only ever assigned true, so hasDraw returns true in every state.
	 */
	private boolean mHasDraw = true;// 是否已经绘制了图源

	private boolean isFilled = false; // 图形是否已被填充
	private float radius;	//五角星半径
	/**
	 * penSize, penColor, alpha and paintStyle are read only by copy, to build a Star with the same
	 * style.
	 */
	private int penSize;
	private int penColor;
	private int alpha;
	private PaintStyle paintStyle;
	private static final float DEGREE = 36f;//内角的度数，36度＝半圆的1／5

	/**
	 * 
	 * @param penSize		画笔的粗细程度
	 * @param penColor		画笔的颜色
	 * @param alpha			画笔的透明度
	 * @param paintStyle	画笔的哪种形式，有铅笔，实线画笔，虚线画笔，各个画笔之间存在效果差别
	 */
	public Star(int penSize, int penColor, int alpha, PaintStyle paintStyle) {
		mPenPaint = paintStyle.getPaintStyle();
		mPenPaint.setStrokeWidth(penSize);   
		mPenPaint.setColor(penColor);
		// The alpha argument works as transparency and is inverted for Paint: alpha 0 gives opaque
		// 255, and alpha 255 gives fully transparent 0.
		mPenPaint.setAlpha(255 - alpha);
		this.penSize = penSize;
		this.penColor = penColor;
		this.alpha = alpha;
		this.paintStyle = paintStyle;
	}
	
	/**
	 * 绘制出五角星，在内角是36度的情况下
	 */
	public void draw(final Canvas canvas) {
		if (canvas != null) {
			// Until the first move past the threshold, mPath holds only the moveTo from touchDown,
			// so nothing visible is stroked.
			canvas.drawPath(mPath, mPenPaint);
		}
	}

	/**
	 * 判断是否绘制了五角星
	 */
	public boolean hasDraw() {
		return mHasDraw;
	}
	
	/**
	 * 保存起点的位置，作为五角星绘制的基准点
	 * @param x		当前点击的位置x
	 * @param y		当前点击的位置y
	 */
	private void savePoint(float x, float y) {
		mSrcX = x;
		mSrcY = y;
	}

	private boolean isMoved(float x, float y) {
		float dx = Math.abs(x - mSrcX);
		float dy = Math.abs(y - mSrcY);
		// The test is against the press point, not the previous move, so redraws pause only while
		// the pointer is within 7 px of the press point on both axes.
		if (dx >= 7 || dy >= 7) {
			return true;
		} else
			return false;
	}

	private void drawStar(float x, float y, boolean touchUp) {
		// The path is rebuilt from scratch on every call, so it describes only the latest pointer
		// position.
		mPath.reset();
		mPath.moveTo(mSrcX, mSrcY);
		//当x相等或者y相等时，直接取另一坐标的差作为距离
		if (mSrcX == x) {
			radius = Math.abs(y - mSrcY);
		} else if (mSrcY == y) {
			radius = Math.abs(x - mSrcX);
		} else {
			radius = (float) Math.sqrt((x - mSrcX) * (x - mSrcX) + (y - mSrcY)
					* (y - mSrcY));
		}
		// The outer radius is a third of the drag distance: a 300 px drag gives radius 100.
		radius = radius / 3;
		float radian = degree2Radian(DEGREE);
		// For r = 100, the inner radius of the concave vertices is about 100 × 0.309 / 0.809 ≈
		// 38.2.
		float radius_in = (float) (radius * Math.sin(radian / 2) / Math
				.cos(radian)); // 计算五角星的内接圆半径

		// The star is not centred on the press point. Its centre is (mSrcX + r·cos18°, mSrcY + r),
		// so the press point is the top-left corner of its bounds. For r = 100 the outline is
		// about 190.2 px wide (2·r·cos18°) and 180.9 px tall (r + r·cos36°).
		mPath.moveTo((float) (radius * Math.cos(radian / 2)) + mSrcX, mSrcY);// 此点为多边形的起点
		// From the top tip, the vertices run clockwise on screen and alternate inner and outer:
		// upper-right inner, right tip, lower-right inner, lower-right tip, bottom inner,
		// lower-left tip, lower-left inner, left tip, upper-left inner.
		mPath.lineTo((float) (radius * Math.cos(radian / 2) + radius_in
				* Math.sin(radian)) + mSrcX, (float) (radius - radius
				* Math.sin(radian / 2)) + mSrcY);
		mPath.lineTo((float) (radius * Math.cos(radian / 2) * 2.0) + mSrcX, (float) (radius
				- radius * Math.sin(radian / 2)) + mSrcY);
		mPath.lineTo((float) (radius * Math.cos(radian / 2) + radius_in
				* Math.cos(radian / 2)) + mSrcX, (float) (radius + radius_in
				* Math.sin(radian / 2)) + mSrcY);
		mPath.lineTo((float) (radius * Math.cos(radian / 2) + radius
				* Math.sin(radian)) + mSrcX, (float) (radius + radius
				* Math.cos(radian)) + mSrcY);
		mPath.lineTo((float) (radius * Math.cos(radian / 2)) + mSrcX, radius
				+ radius_in + mSrcY);
		mPath.lineTo((float) (radius * Math.cos(radian / 2) - radius
				* Math.sin(radian)) + mSrcX, (float) (radius + radius
				* Math.cos(radian)) + mSrcY);
		mPath.lineTo((float) (radius * Math.cos(radian / 2) - radius_in
				* Math.cos(radian / 2)) + mSrcX, (float) (radius + radius_in
				* Math.sin(radian / 2)) + mSrcY);
		mPath.lineTo(mSrcX, (float) (radius - radius * Math.sin(radian / 2))
				+ mSrcY);
		mPath.lineTo((float) (radius * Math.cos(radian / 2) - radius_in
				* Math.sin(radian)) + mSrcX, (float) (radius - radius
				* Math.sin(radian / 2)) + mSrcY);
		// The outline ends back on the starting tip instead of calling close().
		mPath.lineTo((float) (radius * Math.cos(radian / 2)) + mSrcX, mSrcY);
		if (touchUp) {
			// Only the release rebuilds this list. A new list replaces the old one and repeats the
			// 11 path points in path order.
			mNodeList = new ArrayList<float[]>();
			mNodeList.add(new float[]{(float) (radius * Math.cos(radian / 2)) + mSrcX, mSrcY});
			mNodeList.add(new float[]{(float) (radius * Math.cos(radian / 2) + radius_in * Math.sin(radian)) + mSrcX, (float) (radius - radius * Math.sin(radian / 2)) + mSrcY});
			mNodeList.add(new float[]{(float) (radius * Math.cos(radian / 2) * 2.0) + mSrcX, (float) (radius - radius * Math.sin(radian / 2)) + mSrcY});
			mNodeList.add(new float[]{(float) (radius * Math.cos(radian / 2) + radius_in * Math.cos(radian / 2)) + mSrcX, (float) (radius + radius_in * Math.sin(radian / 2)) + mSrcY});
			mNodeList.add(new float[]{(float) (radius * Math.cos(radian / 2) + radius * Math.sin(radian)) + mSrcX, (float) (radius + radius * Math.cos(radian)) + mSrcY});
			mNodeList.add(new float[]{(float) (radius * Math.cos(radian / 2)) + mSrcX, radius + radius_in + mSrcY});
			mNodeList.add(new float[]{(float) (radius * Math.cos(radian / 2) - radius * Math.sin(radian)) + mSrcX, (float) (radius + radius * Math.cos(radian)) + mSrcY});
			mNodeList.add(new float[]{(float) (radius * Math.cos(radian / 2) - radius_in * Math.cos(radian / 2)) + mSrcX, (float) (radius + radius_in * Math.sin(radian / 2)) + mSrcY});
			mNodeList.add(new float[]{mSrcX, (float) (radius - radius * Math.sin(radian / 2)) + mSrcY});
			mNodeList.add(new float[]{(float) (radius * Math.cos(radian / 2) - radius_in * Math.sin(radian)) + mSrcX, (float) (radius - radius * Math.sin(radian / 2)) + mSrcY});
			mNodeList.add(new float[]{(float) (radius * Math.cos(radian / 2)) + mSrcX, mSrcY});
		}
	}

	/**
	 * 把角度转换为弧度输出
	 * 
	 * @param degree	角度，以float来表述的，角度类型，如30，35.5，36等等
	 * @return	返回该角度所对应的弧度，如180度的弧度＝PI
	 */
	private float degree2Radian(float degree) {
		return (float) (Math.PI * degree / 180d);
	}

	/**
     * 判断目标点是否在五角星的外接矩形内
     * @param x 目标点的x坐标
     * @param y 目标点的y坐标
     * @return 是否在五角星的外接矩形内
     */
	public boolean contains(float x, float y) {
		// Hit testing uses the bounding box, so a point in the gap between two arms still counts
		// as inside.
		RectF temp = new RectF();
		mPath.computeBounds(temp, true); // 计算出node的外接矩形，放到temp里面
		return temp.contains(x, y);
	}

	/**
     * 设置path
     * @param mPath
     */
	private void setPath(Path mPath) {
		// Swaps the path reference; copy passes in a new Path built from this one, so the two
		// shapes do not share a path.
		this.mPath = mPath;
	}

	public void setHighLight(Canvas canvas) {
		// Yellow marks the highlighted shape and black the checked one; both draw the same marks.
		checked(canvas, Color.YELLOW);
	}

	public void checked(Canvas canvas) {
		checked(canvas, Color.BLACK);
	}

	/**
     * 标识图形，边上加虚线，四角加点
     * @param canvas
     * @param color 标识颜色
     */
	private void checked(Canvas canvas, int color) {
		// The marks follow the current bounding box, so after rotate they frame the axis-aligned
		// bounds of the turned outline, with 8 px dots at its corners.
		Paint p = PaintUtils.getDashedPaint();
		p.setColor(color);
		RectF temp = new RectF();
		mPath.computeBounds(temp, true); // 计算出node的外接矩形，放到temp里面
		canvas.drawRect(temp, p);
		Paint pTemp = new Paint();
		pTemp.setStyle(Paint.Style.FILL);
		pTemp.setColor(color);
		canvas.drawCircle(temp.left, temp.top, 8, pTemp);
		canvas.drawCircle(temp.left, temp.bottom, 8, pTemp);
		canvas.drawCircle(temp.right, temp.top, 8, pTemp);
		canvas.drawCircle(temp.right, temp.bottom, 8, pTemp);
	}

	/**
     * 平移
     * @param dX x方向移动距离
     * @param dY y方向移动距离
     */
	public void translate(float dX, float dY) {
		Matrix matrix = new Matrix();
		matrix.setTranslate(dX, dY);
		// Moves the path points only; mNodeList keeps the coordinates captured at touchUp.
		mPath.transform(matrix);
	}

	/**
	 * 五角星不能接受填充色，所以这个方法无效
	 * @param color 填充颜色
	 */
	public void fill(int color) {

	}

	/**
     * 五角星不支持填充，始终返回false
     */
	public boolean isFilled() {
		return false;
	}

	/**
	 * 伸缩
	 * 
	 * @param dX x方向缩放倍数
	 * @param dY y方向缩放倍数
	 */
	public void scale(float dX, float dY) {
		Matrix matrix = new Matrix();
		RectF temp = new RectF();
		mPath.computeBounds(temp, true); // 计算出node的外接矩形，放到temp里面
		float midX = (temp.right + temp.left) / 2; // 以图形宽度的中点为基准作伸缩
		float midY = (temp.top + temp.bottom) / 2; // 以图形高度的中点为基准作伸缩
		// The pivot is the bounding-box centre, not the star's centre: for r = 100 the box middle
		// is about 90.5 px below the top tip, while the star's centre is 100 px below it.
		matrix.setScale(dX, dY, midX, midY);
		mPath.transform(matrix);
	}

	/**
	 * 不提供缩放比例，始终返回0
	 */
	public float getScale() {
		return 0;
	}

	/** 复制出一个新的五角星，并平移(40, 40) */
	public Tuyuan copy() {
		// The copy gets a new paint-style instance with the same size, colour and alpha, and its
		// node list stays null until it has its own touchUp.
		Star copedTuyuan = new Star(penSize, penColor, alpha, paintStyle.newInstance());
		if (isFilled) {
			copedTuyuan.fill(mPenPaint.getColor());
		}
		copedTuyuan.setPath(new Path(mPath));
		// The 40 px shift on both axes places the copy beside the original rather than exactly on
		// top of it.
		copedTuyuan.translate(40, 40);
		return copedTuyuan;
	}

	/** 旋转节点 */
	public void rotate(float degrees) {
		Matrix matrix = new Matrix();
		RectF temp = new RectF();
		mPath.computeBounds(temp, true); // 计算出node的外接矩形，放到temp里面
		float midX = (temp.right + temp.left) / 2; // 以图形宽度的中点为基准作旋转
		float midY = (temp.top + temp.bottom) / 2; // 以图形高度的中点为基准作旋转
		// Uses the same bounding-box-centre pivot as scale; positive degrees turn clockwise on
		// screen, because y grows downward.
		matrix.setRotate(degrees, midX, midY);
		mPath.transform(matrix);
	}

	public void touchDown(float x, float y) {
		// Clears any previous star, so each press starts a fresh shape on this object.
		mPath.reset();
		mPath.moveTo(x, y);
		savePoint(x, y);// 保存起点位置
	}

	public void touchMove(float x, float y) {
		//移动距离达到阈值时才重新绘制
		if (isMoved(x, y)) {
			drawStar(x, y, false);
			mHasDraw = true;// 已经绘制了图源
		}
	}

	public void touchUp(float x, float y) {
		// Runs even if the pointer never passed the 7 px threshold: a tap gives radius 0, so all
		// eleven points sit on the press point, and mNodeList is still filled.
		drawStar(x, y, true);
	}

	public List<float[]> getNodeList() {
		// Returns the list itself, so callers share it with this shape.
		return mNodeList;
	}
}
