package com.obvifen.wisdom.classroom.view.graffiti.domain;

import android.graphics.Canvas;

/**
 * 图形接口
 * 
 */
public interface Tuyuan {

   /**
    * Interface fields are implicitly public static final, so every implementation shares this
    * single touch tolerance.
    */
   float TOUCH_TOLERANCE = 4;
  
  /*变换*/
  /**
   * 平移
   * @param dx 横轴偏移
   * @param dy 纵轴偏移
   */
  void translate(float dx, float dy);
  
  /**
   * 缩放
   * @param sx 横轴缩放比
   * @param sy 纵轴缩放比
   */
  void scale(float sx, float sy);
  
  /**
   * 旋转
   * @param spin 旋转角度
   */
  void rotate(float spin);
  
  /*触摸事件*/
  /**
   * 检查触控点是否在图形上
   * @param x
   * @param y
   * @return
   */
  boolean contains(float x, float y);
  
  /**
   * 螢幕接触时处理处理
   * @param x
   * @param y
   */
  void touchDown(float x, float y);
  
  /**
   * 螢幕滑动时处理
   * @param x
   * @param y
   */
  void touchMove(float x, float y);
  
  /**
   * 螢幕接触停止处理 
   * @param x
   * @param y
   */
  void touchUp(float x, float y);
  
  /**
   * 绘制图形 
   * @param canvas
   */
  void draw(Canvas canvas);

  /**
   * 图形拷贝
   * @return
   */
  Tuyuan copy();

  /**
   * The fill state is queried through isFilled and set by fill with a color int.
   */
  boolean isFilled();
  
  void fill(int color);
  
  boolean hasDraw();
}
