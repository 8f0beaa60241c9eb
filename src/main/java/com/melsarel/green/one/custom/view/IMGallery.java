package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向选择的画廊
 */
public class IMGallery extends Gallery {

	public IMGallery(Context context) {
		super(context);
	}

	public IMGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
