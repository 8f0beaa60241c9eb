/*
 * Shows a loaded drawable on its ImageView and does nothing for a null view; errors are ignored,
 * so the view keeps its current image.
 */
package com.melsarel.green.one.lib.util.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片加载完后直接显示在 ImageView 上
 */
public class SimpleOnImageLoadListener implements AsyncImageLoader.OnImageLoadListener {

	@Override
	public void onImageLoad(ImageView iv, String url, Drawable drawable) {
		if (iv != null) {
			iv.setImageDrawable(drawable);
		}
	}

	@Override
	public void onError(ImageView iv, String url) {
	}
}
