/*
 * A plus-sign element drawn with a drag. touchDown fixes an anchor point. Each move past 4 pixels
 * from that point, plus the final touchUp, rebuilds a fixed-size cross at the anchor and scales it
 * by how far the finger is from the canvas origin compared with the anchor. Later calls to rotate,
 * scale and translate transform the stored path in place about its bounding-box centre. The same
 * path is used for drawing, hit testing and the highlight frame.
 */
package com.lanveno.weike.graffiti.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;
import com.lanveno.weike.graffiti.domain.Tuyuan;
import com.lanveno.weike.graffiti.util.PaintUtils;

/**
 * 加号图元
 */
public class Plus implements Tuyuan {

	private float lastX = 0;						//存储画笔最后的位置
	private float lastY = 0;						//存储画笔最后的位置
	private Paint paint = null;						//画笔
	private Path path = new Path();					//Path类封装复合(多轮廓)几何路径由线段和曲线组成,孤立,或连接
	/**
	 * Starts true and is only ever assigned true, so hasDraw reports true from construction on.
	 */
	private boolean canDraw = true;					//标志位,标志图元是否已绘制
	private boolean filled = false;					//标志位,标志图元是否被填充
	private int strokeWidth; 						//图元线宽
	private int color;								//图元颜色
	private int alpha;								//图元透明度
	private PaintStyle paintStyle;					//路径填充样式
	
	
	/**
	 * The paint's alpha is 0xFF minus the given value, so alpha here means transparency.
	 */
	public Plus(int strokeWidth,int color, int alpha,PaintStyle ps) {

		paint = ps.getPaintStyle(); 				//获取画笔填充样式,其实是画笔Paint
		paint.setStrokeWidth(strokeWidth);			//设置画笔外框宽度
		paint.setColor(color);						//设置画笔框颜色
		paint.setAlpha(0xFF -alpha);				//0x00表示完全透明
		this.strokeWidth = strokeWidth;				//保存线条宽度
		this.color = color;							//保存画笔外框颜色
		this.alpha = alpha;							//保存透明度
		this.paintStyle = ps;
	}

	//记录上次触摸手势点位置信息lastX,lastY
	/**
	 * 设置最后点位置
	 * @param lastx
	 * @param lasty
	 */
	private void setLastPoint(float lastx,float lasty){
		this.lastX = lastx;
		this.lastY = lasty;
	}
	
	/**
	 * 绘制高亮
	 * @param c
	 * @param color
	 */
	private void drawHighlight(Canvas c, int color){
		// Draws a dashed bounding box with eight solid handles of radius 8 at its corners and edge
		// midpoints.
		Paint p = PaintUtils.getDashedPaint();
		p.setColor(color);
		RectF bound = new RectF();
		path.computeBounds(bound, true);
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
		//左边中间
		c.drawCircle(bound.left, bound.top + (bound.bottom - bound.top)/2, radius, p2);
		//右边中间
		c.drawCircle(bound.right, bound.top + (bound.bottom - bound.top)/2, radius, p2);
		//上边中间
		c.drawCircle(bound.left + (bound.right - bound.left)/2, bound.top, radius, p2);
		//下边中间
		c.drawCircle(bound.left + (bound.right - bound.left)/2, bound.bottom, radius, p2);
	}
	
	
	private void setPath(Path path){
		this.path = path;
	}
	
	private boolean isBeyondThreshold(float x, float y){
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Measured against the touch-down point, since lastX and lastY change only in touchDown.
		return (dx >= 4 || dy >= 4 );
	}

	/**
	 *  构建加号路径
	 * @param x
	 * @param y
	 */
	private void buildPlusPath(float x, float y){
		// The path is rebuilt from scratch each time, so the scaling below never compounds across
		// moves.
		path.reset();
		Log.e("x", x + "");
		Log.e("y", y + "");
		float startY = lastY+40;
		float startX = lastX-40;
		// The cross spans lastX-40 to lastX+55 and lastY to lastY+95, with arms 15 wide; the last
		// point returns to the anchor.
		path.moveTo(lastX, lastY);	
		path.lineTo(lastX, startY);	
		path.lineTo(startX, startY);	
		path.lineTo(startX, startY+15);	
		path.lineTo(startX+40, startY+15);	
		path.lineTo(startX+40, startY+55);	
		path.lineTo(startX+55, startY+55);	
		path.lineTo(startX+55, startY+15);	
		path.lineTo(startX+95, startY+15);	
		path.lineTo(startX+95, startY);	
		path.lineTo(startX+55, startY);	
		path.lineTo(startX+55, startY-40);	
		path.lineTo(startX+40, startY-40);	
		
		//缩放比例限制在0.5到2之间
		double os = Math.sqrt(x*x + y*y);
		// This is the ratio of the finger's and the anchor's distances from the origin. An anchor
		// at (30,40) gives 50 and a finger at (60,80) gives 100, so the ratio is 2. A finger at
		// (300,400) gives 10, which is clamped to 2.
		double os2 = Math.sqrt(lastX*lastX + lastY*lastY);
		double osoff = os/os2;
		if (osoff>=2 || osoff<=0.5){
			if(osoff>=2){
				osoff = 2;
			}
			if(osoff<=0.5){
				osoff=0.5;
			}
			
		}
		// Scales about the bounding-box centre, so the cross grows or shrinks in place.
		scale((float)osoff,(float)osoff);
		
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
		path.computeBounds(bound, true);
		// Uses the bounding box, so points in the empty corners between the arms also count as
		// hits.
		return bound.contains(x, y);
	}

	@Override
	public Tuyuan copy() {
		// The copy is built from a new PaintStyle instance and the stored width, colour and
		// transparency; a filled state is replayed with the current paint colour.
		Plus newPlay = new Plus(strokeWidth, color, alpha,paintStyle.newInstance());//复制一个成员变量和原实例一样的实例
		if(filled){
			newPlay.fill(paint.getColor());
		}
		newPlay.setPath(new Path(path));
		// Offsets the copy by 40 pixels in each direction so it does not sit exactly over the
		// original.
		newPlay.translate(40, 40);
		return newPlay;
	}

	/**
	 * 绘制加号
	 */
	@Override
	public void draw(Canvas c) {
		if (c == null)return;						//若画布为空,直接返回
		c.drawPath(path, paint);					//绘制路径,参数为路径和画笔
	}

	/**
	 * 填充内容颜色
	 */
	@Override
	public void fill(int color) {
		// Switches the paint from stroking the outline to filling the interior; draw uses this
		// same Paint.
		paint.setStyle(Paint.Style.FILL);			//设置为填充样式
		paint.setColor(color);						//设置填充色
		filled = true;
		
	}

	/**
	 * 访问图元是否被修改过
	 */
	@Override
	public boolean hasDraw() {
		return canDraw;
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
		path.computeBounds(bounds, true);
		float x = (bounds.right + bounds.left) / 2;
		float y = (bounds.top + bounds.bottom) / 2;
		// The pivot is the centre of the current bounds, and repeated calls accumulate because the
		// path itself is transformed.
		matrix.setRotate(degrees, x, y);
		//用这个路径转换来操作路径
		path.transform(matrix);
		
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
		path.computeBounds(bounds, true);
		float x = (bounds.right + bounds.left) / 2;
		float y = (bounds.top + bounds.bottom) / 2;
		matrix.setScale(sx, sy, x, y);
		path.transform(matrix);

	}

	/**
	 *绘制高亮
	 */
	@Override
	public void setHighLight(Canvas c) {
		int color = Color.YELLOW;
		drawHighlight(c, color);
		
	}

	@Override
	public void touchDown(float x, float y) {
		// Discards any earlier outline, so a new drag always starts a new cross.
		path.reset();							//清空路径
		path.moveTo(x, y);						//设置路径的轮廓起始点,移动到(x,y)点
		
		setLastPoint(x, y);						//调用自定义方法,把手势点赋值给lastX,lastY
		
	}

	@Override
	public void touchMove(float x, float y) {	//手势移动超过阈值时重建路径
    	  if(isBeyondThreshold(x, y)){
  			buildPlusPath(x, y);
  			canDraw = true;
  		}
		  
	}

	@Override
	public void touchUp(float x, float y) {
		// Rebuilds once more without the threshold check, so a tap at the anchor gives a ratio of
		// 1 and an unscaled cross.
		buildPlusPath(x, y);					//绘制路径
		
	}

	@Override
	public void translate(float offsetX, float offsetY) {
		Matrix m = new Matrix();
		m.setTranslate(offsetX, offsetY);
		// Moves the path itself, so a later buildPlusPath from touch input resets it and loses the
		// offset.
		path.transform(m);
	}

}
