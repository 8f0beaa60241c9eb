/*
 * A view that draws a sample of the current brush over its image. setAttrs stores the colour,
 * transparency, width, shape code and style, then invalidates the view. Each onDraw then clears
 * the shared path, rebuilds the Paint from the style, and has the builder for the shape code
 * append a figure sized to the view. Every figure spans the middle two thirds of the width, so the
 * sample resizes with the view.
 */
package com.lanveno.weike.graffiti.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;

public class PaintPreview extends ImageView {
	/**
	 * Rebuilt from PaintStyle on every draw, and null until the first onDraw.
	 */
	private Paint paint = null;
	private int color = 0xFF000000;
	/**
	 * This holds transparency rather than opacity: 0 means fully opaque, because updatePaint
	 * applies 0xFF minus this value.
	 */
	private int alpha = 0x00000000;
	/**
	 * Shared by every shape builder, each of which appends to it; drawPreview resets it first.
	 */
	private Path path = new Path();
	private int style = 1;
	private int shape = 1;
	private int strokeWidth = 4;
	
	private float startX = 0;
	private float midY = 0;
 
	public PaintPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Path buildPath(int shape){
		// Codes without a case, such as 3, add nothing, so the preview stays empty.
		switch(shape){
		case 0:
			drawCurve();
			break;
		case 1:
			drawQuad();
			break;
		case 2:
			drawRect();
			break;
		case 4:
			drawOval();
			break;
		case 12:
			drawLine();
			break;
		case 13:
			drawZigzag();
			break;
		case 14:
			drawWave();
			break;
		default:
			break;
		}
		
		return path;
	}
	
	private void updatePaint(){
		paint = new PaintStyle(style).getPaintStyle();
	    paint.setColor(color);
	    // This must follow setColor, which also sets alpha from the colour's top byte; for
	    // example, an alpha of 0x40 gives a paint alpha of 0xBF.
	    paint.setAlpha(0xFF - alpha);
		paint.setStrokeWidth(strokeWidth);
		path = buildPath(shape); 
	}
	
	private void drawPreview(Canvas c){
		if (c == null)return;
		// Without the reset, each redraw would append another copy of the figure to the path.
		path.reset();
		updatePaint();
		c.drawPath(path, paint);
	}
	/**
	 * 绘制直线,预览图不用处理触摸事件
	 */
	private void drawLine(){
		// For a 120x60 view, this line runs from (20,30) to (100,30).
		startX = getWidth()/6.0f;	
		midY = getHeight()/2.0f;
		path.moveTo(startX, midY);
		path.lineTo(getWidth()*5/6.0f, midY);
	}
	/*
	 * 
	 * 绘制曲线,预览图不用处理触摸事件
	 */
	private void drawQuad(){
		startX = getWidth()/6.0f;	
		midY = getHeight()/2.0f;
		path.moveTo(startX, midY);
		// The control point sits at three quarters of the height, so the curve bows below the
		// centre line.
		path.quadTo(getWidth()/2.0f, getHeight()*3/4.0f, getWidth()*5/6.0f, midY);
	}

	/**
	 * 绘制贝塞尔曲线,预览图不用处理触摸事件
	 */
	private void drawCurve(){
		startX = getWidth()/6.0f;	
		midY = getHeight()/2.0f;
		path.moveTo(startX, midY);
		path.cubicTo(getWidth()/3.0f, getHeight()/8.0f, getWidth()*2/3, getHeight()*7/8.0f, getWidth()*5/6.0f, midY);
	}
	
	/**
	 * 绘制椭圆
	 */
	private void drawOval(){
		startX = getWidth()/6.0f;	
		midY = getHeight()/4f;
		// midY holds the top edge here, a quarter of the way down, so the box runs from (w/6,h/4)
		// to (5w/6,3h/4).
		RectF oval = new RectF(startX, midY, getWidth()*5/6.0f, getHeight()*3/4.0f);
		path.addOval(oval, Path.Direction.CW);
	}
	
	/**
	 * 绘制矩形,预览图不用处理触摸事件
	 */
	private void drawRect(){
		startX = getWidth()/6.0f;
		midY = getHeight()/4.0f;
		RectF rect = new RectF(startX, midY, getWidth()*5/6.0f, getHeight()*3/4.0f);
		path.addRect(rect, Path.Direction.CW);
	}
	
	/**
	 * 绘制锯齿,预览图不用处理触摸事件
	 */
	private void drawZigzag(){
		startX = getWidth()/6.0f;
		midY = getHeight()/2.0f;
		float x1 = getWidth()/3.0f;
		float y1 = getHeight()/4.0f;
		float x2 = getWidth()*2/3;
		float y2 = getHeight()*3/4.0f;
		float x3 = getWidth()*5/6.0f;
		float y3 = midY;
		// There are three segments: up to quarter height, down to three-quarter height, then back
		// to the centre line at the right end.
		path.moveTo(startX, midY);
		path.lineTo(x1, y1);
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.moveTo(x2, y2);
		path.lineTo(x3, y3);
	}
	
	/**
	 * 绘制五边形,预览图不用处理触摸事件
	 */
	private void drawWave(){
		startX = getWidth()/6.0f;
		midY = getHeight()/2.0f;
		float x1 = getWidth()/2.0f;
		float y1 = getHeight()/4.0f;
		float x2 = getWidth()*5/6.0f;
		float y2 = midY;
		float x3 = getWidth()*2/3.0f;
		float y3 = getHeight()*3/4.0f;
		float x4 = getWidth()/3.0f;
		float y4 = getHeight()*3/4.0f;
		// Five points are joined in a loop: left middle, top centre, right middle and two bottom
		// points, ending back at the start.
		path.moveTo(startX, midY);
		path.lineTo(x1, y1);
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.moveTo(x2, y2);
		path.lineTo(x3, y3);
		path.moveTo(x3, y3);
		path.lineTo(x4, y4);
		path.moveTo(x4, y4);
		path.lineTo(startX, midY);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawPreview(canvas);				
	}
	
	public void setAttrs(int color, int alpha,
			int strokeWidth, int shape, int style){
		this.color = color;
		this.alpha = alpha;
		this.strokeWidth = strokeWidth;
		this.shape = shape;
		this.style = style;
		// Schedules onDraw, which rebuilds the paint and the path from these values.
		invalidate();  //刷新预览图
	};

}
