/*
 * Draws a plus-shaped outline as a Path that follows touch events. touchDown resets the path and
 * records the anchor point. touchMove (once past a small threshold) and touchUp rebuild the
 * outline at that anchor and scale it by how far the finger has moved; touchUp also stores the
 * vertices. The path is then drawn, hit-tested by its bounding box, outlined with handles when
 * selected, and moved, rotated or scaled in place, and copy clones it with a fresh paint style.
 */
package com.obvifen.micro.record.graffiti.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.lanveno.weike.graffiti.domain.Tuyuan;
import com.lanveno.weike.graffiti.util.PaintUtils;
import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 十字形图元
 */
public class Plus implements Tuyuan{
	private float mSrcX=0,mSrcY=0;
	private Paint mPenPaint = null; /* 笔画笔对象 */
	private Path mPath = new Path(); /* 组成笔画的路径 */
	/**
	 * Starts true, so hasDraw reports true even if the finger never moved past the threshold.
	 */
	private boolean mHasDraw = true; /* 是否已绘制 */
	private int penSize;
	private int penColor;
	private int alpha; 
	private boolean isFilled = false; /* 是否填充 */
	private PaintStyle paintStyle;
	/**
	 * Null until the first touchUp; then holds the 13 outline vertices as computed before the path
	 * is scaled.
	 */
	private List<float[]> mNodeList;

	public Plus(int penSize, int penColor, int alpha, PaintStyle paintStyle) {
		super();
		this.mPenPaint = paintStyle.getPaintStyle();
		mPenPaint.setStrokeWidth(penSize);
		mPenPaint.setColor(penColor);
		// The alpha argument is inverted: 0 gives a fully opaque stroke (255), 255 a fully
		// transparent one.
		mPenPaint.setAlpha(255 - alpha);
		this.penSize = penSize;
		this.penColor = penColor;
		this.alpha = alpha;
		this.paintStyle = paintStyle;		
	}

	@Override
	public void draw(Canvas canvas){
		if(canvas != null){
			canvas.drawPath(mPath,mPenPaint);
		}
	}

	@Override
	public void touchDown(float x, float y){
		mPath.reset();
		mPath.moveTo(x,y);
		savePoint(x,y);
	}

	@Override
	public void touchMove(float x, float y){
		// Ignores small jitter: the outline is only rebuilt once the finger is at least 4 px from
		// the anchor on either axis.
		if(isMoved(x,y)){
			drawRect(x, y, false);
			mHasDraw = true;
		} 	
	}

	@Override
	public void touchUp(float x, float y){
		
		// Rebuilds regardless of distance, and also records the node list.
		drawRect(x, y, true);
	}

	@Override
	public boolean hasDraw(){

		return mHasDraw;
	}
	
	private void savePoint(float x, float y){
		mSrcX = x;
		mSrcY = y;
	}


	/**
	 * 移动点判断
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isMoved(float x, float y){
		// Distance is measured from the touch-down anchor, not from the previous move point.
		float dx = Math.abs(x - mSrcX);
		float dy = Math.abs(y - mSrcY);
		boolean res = false;
		if(dx >= 4 || dy >= 4){
			res = true;
		}
			return res;
	}
	 private double scale;
	 /**
	  * Builds the path from scratch on each call, so earlier scale, translate or rotate results
	  * are discarded.
	  */
	 private void drawRect(float x, float y, boolean touchUp){
		
	
		// 使用路径画该图像，必须有按下事件，否则无法画
		mPath.reset();		
		Log.e("x",x+"");
		Log.e("y",y+"");

		// Example with anchor (100,100): the outline runs from (100,100) down to (100,140), out to
		// x 60 and 155, and down to y 195, so the cross is 95 px wide and tall with 15 px arms,
		// the top-left corner of its vertical arm at the anchor.
		float  y1=mSrcY+40;
		float  x1=mSrcX-40;
		mPath.moveTo(mSrcX, mSrcY);
		mPath.lineTo(mSrcX, y1);
		mPath.lineTo(x1, y1);
		mPath.lineTo(x1, 15+y1);
		mPath.lineTo(x1+40,15+y1);
		mPath.lineTo(x1+40, y1+55);
		mPath.lineTo(x1+55, y1+55);
		mPath.lineTo(x1+55,15+y1);
		mPath.lineTo(95+x1, 15+y1);
		mPath.lineTo(95+x1,y1);
		mPath.lineTo(x1+55,y1);
		mPath.lineTo(x1+55,y1-40);
		// 闭合
		mPath.lineTo(x1+40,y1-40);
		 // Scale is the ratio of the current point's distance from the canvas origin to the
		 // anchor's; for example, anchor (30,40) and point (60,80) give 100/50 = 2.
		 scale=Math.sqrt(x*x+y*y)/Math.sqrt(mSrcX*mSrcX+mSrcY*mSrcY);
		 // Clamped to 0.5..20; an anchor at the origin divides by zero, and a positive infinity
		 // lands on the 20 cap.
		 if(scale>=20){
		 scale=20;
		}else if(scale<=0.5){
		  scale=0.5;
		}
		// Scaling is about the outline's bounding-box centre, so the cross grows or shrinks in
		// place rather than from the anchor.
		scale((float)scale,(float)scale);
		 
		if(touchUp){
		 mNodeList = new ArrayList<float[]>();
		 mNodeList.add(new float[]{mSrcX,mSrcY});
		 mNodeList.add(new float[]{mSrcX,y1});
		 mNodeList.add(new float[]{x1,y1});
		 mNodeList.add(new float[]{x1,15+y1});
		 mNodeList.add(new float[]{x1+40,15+y1});
		 mNodeList.add(new float[]{x1+40, y1+55});
		 mNodeList.add(new float[]{x1+55, y1+55});
		 mNodeList.add(new float[]{x1+55,15+y1});
		 mNodeList.add(new float[]{95+x1, 15+y1});
		 mNodeList.add(new float[]{95+x1,y1});
		 mNodeList.add(new float[]{x1+55,y1});
		 mNodeList.add(new float[]{x1+55,y1-40});
		 mNodeList.add( new float[]{x1+40,y1-40});
		}
	}


	@Override
	public boolean contains(float x, float y){
		RectF ref = new RectF();
		// Hit testing uses the bounding box, so points in the corners outside the arms still count
		// as inside.
		mPath.computeBounds(ref, true);	
		return ref.contains(x, y);
	}

	@Override
	public void setHighLight(Canvas canvas){
		checked(canvas, Color.YELLOW);       
	}

	@Override
	public void checked(Canvas canvas){
		checked(canvas, Color.BLACK);
	}

	/**
	 * Draws a dashed bounding rectangle in the given colour, with eight filled 8 px circles at its
	 * corners and edge midpoints.
	 */
	private void checked(Canvas canvas, int color){
		Paint p = PaintUtils.getDashedPaint();
		p.setColor(color);

		RectF ref = new RectF();
		mPath.computeBounds(ref, true);

		canvas.drawRect(ref, p);

		Paint pTemp = new Paint();
		pTemp.setStyle(Paint.Style.FILL);
		pTemp.setColor(color);

		canvas.drawCircle(ref.left, ref.top, 8.0f, pTemp);
		canvas.drawCircle(ref.left, ref.bottom, 8.0f, pTemp);

		canvas.drawCircle(ref.right, ref.top, 8.0f, pTemp);
		canvas.drawCircle(ref.right, ref.bottom, 8.0f, pTemp);

		canvas.drawCircle(ref.left, ref.top + (ref.bottom - ref.top) / 2.0f, 8.0f, pTemp);
		canvas.drawCircle(ref.right, ref.top + (ref.bottom - ref.top) / 2.0f, 8.0f, pTemp);

		canvas.drawCircle(ref.left + (ref.right - ref.left) / 2.0f, ref.top, 8.0f, pTemp);
		canvas.drawCircle(ref.left + (ref.right - ref.left) / 2.0f, ref.bottom, 8.0f, pTemp);
	}

	@Override
	public void translate(float x, float y){
		Matrix matrix = new Matrix();
		matrix.setTranslate(x, y);
		mPath.transform(matrix);
	}

	@Override
	public void rotate(float degrees){
		Matrix matrix = new Matrix();
		RectF ref = new RectF();
		mPath.computeBounds(ref, true);
		// Rotates about the centre of the path's current bounding box.
		matrix.setRotate(degrees, (ref.right + ref.left) / 2, (ref.top + ref.bottom) / 2);

		mPath.transform(matrix);
	}
	
	@Override
	public void fill(int color){ 
		mPenPaint.setStyle(Paint.Style.FILL);
		mPenPaint.setColor(color);
		isFilled = true;
	}

	@Override
	public boolean isFilled(){
		return isFilled;
	}

	@Override
	public void scale(float x, float y){
		Matrix matrix = new Matrix();
		RectF ref = new RectF();
		mPath.computeBounds(ref, true);


	    matrix.setScale(x,y,( ref.right + ref.left) / 2, (ref.top + ref.bottom) / 2);
		mPath.transform(matrix);
	}
	private void setPath(Path path) {
		this.mPath = path;
	}

	@Override
	public Tuyuan copy() {
		// The copy gets a new paint style instance, the same fill colour if filled, and an
		// independent copy of the path; the anchor, node list and scale are not carried over.
		Plus copedTuyuan = new Plus(penSize, penColor, alpha, paintStyle.newInstance());
		if(isFilled){
			copedTuyuan.fill(mPenPaint.getColor());
		}
		copedTuyuan.setPath(new Path(mPath));
		// Offsets the copy by 40 px on each axis, so it is drawn beside the original rather than
		// exactly over it.
		copedTuyuan.translate(40, 40);
		return copedTuyuan;
	}
	/**
	 * Returns the last factor computed in drawRect, or 0 before any move or touchUp.
	 */
	public float getScale(){
		return (float)scale;
	}
	/**
	 * May be null until touchUp has run, and the vertices do not reflect later transforms.
	 */
	public  List<float[]> getNodeList(){ 
		return mNodeList;
	}

}
