/*
 * Constants for the graffiti drawing code: default pen colour, opacity and width, integer codes
 * for the pen modes, a default eraser width, a stroke style code and a model type string.
 */
package com.obvifen.wisdom.classroom.view.graffiti.domain;

import android.graphics.Color;

public interface ApplicationValues {
	
	public static final int PENCOLOR_DEFAULT = Color.BLACK;	//默认画笔颜色
	public static final int PEN_ALPHA_DEFAULT = 0;	//默认画笔透明度
	public static final int PENSIZE_DEFAULT = 4;	//默认画笔宽度
	public static final int MODE_PLAIN_PEN = 1;		//模式1，普通笔刷；2画笔（mask模式）；3阴影笔刷（模糊）；4刷子；
	public static final int MODE_EMBOSS_PEN = 2;	//模式2
	public static final int MODE_BLUR_PEN = 3;		//模式3
	public static final int MODE_BRUSH = 4;			//模式4
	public static final int MODE_SHADER_PEN = 5;	//模式5 阴影笔刷
	/**
	 * The eraser continues the 1 to 6 mode sequence, so each mode code stays distinct.
	 */
	public static final int MODE_SMALL_ERASER = 6;	//模式6橡皮擦
	public static final int ERASER_WIDER_DEFAULT = 12;	//设定默认橡皮的宽度（12）

	public static final int STYLE_FREE = 1;				//自由笔画(妙笔)
	public static final String TYPE_NORMAL_MODEL = "type_normal_model";		//普通模式

}
