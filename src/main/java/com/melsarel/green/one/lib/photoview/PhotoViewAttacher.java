/*
 * Holds the tap callback interface used by PhotoView.
 */
package com.melsarel.green.one.lib.photoview;

import android.view.View;

/**
 * PhotoView 的手势回调
 */
public class PhotoViewAttacher {

	/** 单击图片，x、y 为点击处占视图宽高的比例 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
