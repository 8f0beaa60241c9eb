package com.obvifen.lib.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的大图，同 com.melsarel.green.one.lib.photoview.PhotoView
 */
public class PhotoView extends com.melsarel.green.one.lib.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
