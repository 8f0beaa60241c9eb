package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melsarel.green.one.lib.photoview.PhotoView;

/**
 * 头像大图：图片加载好后调用 enable() 才能缩放
 */
public class GreenPhotoView extends PhotoView {

	public GreenPhotoView(Context context) {
		this(context, null);
	}

	public GreenPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setZoomable(false);
	}

	public void enable() {
		setZoomable(true);
	}
}
