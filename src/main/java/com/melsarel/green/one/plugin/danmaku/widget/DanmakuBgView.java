/*
 * ImageView that sets CENTER_CROP when constructed, so the image fills the view and the overflow
 * is cropped while the aspect ratio is kept.
 */
package com.melsarel.green.one.plugin.danmaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 弹幕后面的照片墙：图片铺满视图、居中裁剪
 */
public class DanmakuBgView extends ImageView {

	public DanmakuBgView(Context context) {
		this(context, null);
	}

	public DanmakuBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}
}
