package com.obvifen.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.obvifen.base.commons.BitmapUtils;

import java.io.File;

/**
 * 可拖动、缩放、旋转后确认放置的图片层（与 com.lanveno.weike.view.SingleTouchView 为同一个视图），
 * 另可直接放入一张位图
 */
public class SingleTouchView extends com.lanveno.weike.view.SingleTouchView {

	public SingleTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 放入一张位图（先存入缓存目录，再按文件放入）
	 */
	public void setImageBitamp(Bitmap bitmap) {
		File file = new File(getContext().getCacheDir(), "single_touch_" + System.currentTimeMillis() + ".png");
		if (BitmapUtils.saveBmp(file.getPath(), bitmap)) {
			setImage(file.getPath());
		}
	}
}
