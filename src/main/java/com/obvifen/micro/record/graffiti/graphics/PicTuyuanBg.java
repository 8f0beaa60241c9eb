package com.obvifen.micro.record.graffiti.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.lanveno.weike.graffiti.domain.Tuyuan;

import java.util.List;

/**
 * 以位图为内容的图元
 */
 public  class PicTuyuanBg implements Tuyuan{
	   private Bitmap bitmap;
	   private float currentX,currentY;
	   private boolean isMatrix;
	   private boolean mHasDraw = false; /* 是否已绘制 */
	   Matrix matrix=new Matrix();

	   public PicTuyuanBg(Bitmap bitmap) {
		   this.bitmap=bitmap;
	   }
	   /**
	    * 绘制图元
	    * 
	    * @param canvas 画布
	    */
	   public void draw(Canvas canvas){
	     if(canvas != null){
	        // Set only when a canvas is given, so a null canvas leaves hasDraw false.
	        mHasDraw=true;
	       // Once setMartix has run, isMatrix stays true and touch positions no longer move the
	       // drawn bitmap.
	       if(isMatrix){
	         canvas.drawBitmap(bitmap, matrix, null);
	       }else{
	    	 canvas.drawBitmap(bitmap, currentX, currentY, null);
	       }
	     }
	   }
	  /**
		 * 触摸按下事件
		 */
	    public void touchDown(float x, float y){
	    	currentX = x;
	    	currentY  =y;
	    } 
	  /**
		 * 触摸移动
		 */
	    public void touchMove(float x, float y){
	    	currentX = x;
	    	currentY  =y;

	    }
	  /**
		 * 浮起事件
		 */ 
	    public void touchUp(float x, float y){
	    	currentX = x;
	    	currentY  =y;

	    }
	  /**
	    * 判断是否已绘制
	    * 
	    * @return 是否已绘制的状态
	    */
	 	public boolean hasDraw(){
	 		return mHasDraw;
	 	}

	  /**
	   * 给定坐标点是否包含在图元中
	   * 
	   * @param x x坐标
	   * @param y y坐标
	   * @return 是否包含
	   */
	  public boolean contains(float x, float y){
	    // The hit box is the unscaled bitmap at the last touch point; the matrix is not applied.
	    int w = bitmap.getWidth();
	    int h = bitmap.getHeight();
	    RectF ref=new RectF(currentX, currentY,  currentX +w,  currentY +h);
	    return ref.contains(x, y);
	 
	  }

	  /**
	   * 高亮绘制图元
	   * 
	   * @param canvas 画布
	   */
	  public void setHighLight(Canvas canvas){
	 
	  }

	  /**
	   * 选中绘制图元
	   * 
	   * @param canvas 画布
	   */
	  public void checked(Canvas canvas){

	  }

	/**
	 * 设置变换矩阵：缩放、绕缩放后图片中心旋转，再使图片中心位于给定点
	 * @param offsetX 中心x坐标
	 * @param offsetY 中心y坐标
	 * @param scale 缩放比例
	 * @param degree 旋转角度
	 */
	public void setMartix(float offsetX,float offsetY,float scale,float degree){
		// setScale resets the matrix, so each call replaces the previous transform. Example:
		// 100x60 bitmap at scale 2 gives dx=200, dy=120, rotation about (100,60), and the centre
		// ends at (offsetX, offsetY).
		scale(scale,scale);
		// The int cast and dx / 2 truncate, so the centre can be off by up to one pixel.
		int dx = (int) (bitmap.getWidth()*scale);
		int dy = (int) (bitmap.getHeight()*scale);
		matrix.postRotate(degree % 360, dx / 2,dy / 2);
		translate((offsetX-(dx / 2)), (offsetY-(dy / 2)));
		 isMatrix=true;
	}


	  /**
	   * 缩放图元
	   * 
	   * @param scaleX x轴缩放
	   * @param scaleY y轴缩放
	   */
	   public void scale(float scaleX,float scaleY){
		   matrix.setScale(scaleX, scaleY);
	 
	   }

	  /**
	   * 位移图元
	   * 
	   * @param x x轴偏移量
	   * @param y y轴偏移量
	   */
	   public void translate(float x,float y){
		 matrix.postTranslate(x, y);
	   }

	  /**
	   * 旋转图元
	   * 
	   * @param degrees 旋转角度
	   */
	   public void rotate(float degrees){

	   }
	  
	  public void fill(int color){
	
	  }
	  /**
		 * 是否填充
		 */  
	  public boolean isFilled(){

		return false;
	  }
	  /**
		 * 复制当前图元
		 * @return
		 */
	  public Tuyuan copy(){
		
		return null;
	  }
	  public float getScale(){

		return 0;
	  }

	 public List<float[]> getNodeList(){

		return null;
	  }
	

}
