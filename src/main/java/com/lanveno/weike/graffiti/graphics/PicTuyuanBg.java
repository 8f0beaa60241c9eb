/*
 * A background bitmap element that is drawn either at a plain offset or through a matrix. Touch
 * events only record the offset used by the plain draw. Once setMartix runs, drawing and hit
 * testing switch to the matrix and never switch back. Copying, filling, rotating and highlighting
 * do nothing for this element.
 */
package com.lanveno.weike.graffiti.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.lanveno.weike.graffiti.domain.Tuyuan;

/**
 * 背景图片
 *
 */
public class PicTuyuanBg implements Tuyuan{

	private Bitmap bitmap; 
	/**
	 * Built by setMartix and also changed directly by scale and translate; it is only used once
	 * useMatrix is true.
	 */
	Matrix matrix = new Matrix();
	private boolean useMatrix;
	private float offsetX;
	private float offsetY;
	/**
	 * Set on the first draw with a non-null canvas and never cleared.
	 */
	private boolean drawn = false;
	
	//构造PicTuyuanBg要求传进一个bitmap
	public PicTuyuanBg(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	/**
	 * 图片被选中时不做处理
	 */
	@Override
	public void checked(Canvas c) {
	}

	/**
	 * 判断点(x,y)是否在图片区域内
	 */
	@Override
	public boolean contains(float x, float y) {
		int w = bitmap.getWidth(); 
		int h = bitmap.getHeight(); 
		// After setMartix the point is mapped back through the matrix so the hit area follows
		// what is drawn; otherwise the unscaled bitmap size at the last touch offset is used.
		if(useMatrix){
			Matrix inverse = new Matrix();
			if(!matrix.invert(inverse)) return false;
			float[] p = {x, y};
			inverse.mapPoints(p);
			return new RectF(0, 0, w, h).contains(p[0], p[1]);
		}
		return new RectF(offsetX, offsetY, w+offsetX, h+offsetY).contains(x, y);
	}

	/**
	 * 不支持复制,返回null
	 */
	@Override
	public Tuyuan copy() {
		return null;
	}

	/**
	 * 绘制方法
	 */
	@Override
	public void draw(Canvas c) {
		if (c == null)return;
		drawn = true;
		if(useMatrix){
			c.drawBitmap(bitmap, matrix, null);
		}else{
			c.drawBitmap(bitmap, offsetX, offsetY, null);
		}
	}
	
	/**
	 * 图片不用被填充
	 */
	@Override
	public void fill(int color) {

	}

	/**
	 * 返回图片是否已经绘制过
	 */
	@Override
	public boolean hasDraw() {
		return drawn;
	}

	/**
	 * 图片不能被填充,返回false
	 */
	@Override
	public boolean isFilled() {
		return false;
	}

	/**
	 * 不能被旋转
	 */
	@Override
	public void rotate(float degrees) {

	}

	/**
	 * 设置矩阵的缩放比例
	 */
	@Override
	public void scale(float scaleX, float scaleY) {
		// setScale replaces the whole matrix, so any earlier rotation or translation is dropped.
		matrix.setScale(scaleX, scaleY);
	}

	/**
	 * 不能高亮
	 */
	@Override
	public void setHighLight(Canvas c) {

	}

	public void setMartix(float offsetX,float offsetY,float scale, float degrees){
		// Because scale resets the matrix, each call starts fresh rather than stacking. For a
		// 100x50 bitmap at scale 2, w and h are 200 and 100. The rotation then pivots at (100,50),
		// and the translation puts the image centre at (offsetX, offsetY).
		scale(scale, scale);
		int w = (int) (bitmap.getWidth()*scale);
		int h = (int) (bitmap.getHeight()*scale);
		matrix.postRotate(degrees%360, w/2, h/2);
		translate(offsetX-w/2, offsetY-h/2);
		useMatrix = true;
	}
	
	/**
	 *  记录图片位置
	 */
	@Override
	public void touchDown(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	/**
	 *  记录图片位置
	 */
	@Override
	public void touchMove(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	/**
	 * 记录图片位置
	 */
	@Override
	public void touchUp(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	/**
	 * 移动图片
	 */
	@Override
	public void translate(float x, float y) {
		matrix.postTranslate(x, y);
	} 
	 
}
