package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 个人主页的滚动区：顶部是照片墙（header），点照片墙时通知 IPhotoWallClickListener
 */
public class ImagePullExhibitionScrollView extends ScrollView {

	public interface IPhotoWallClickListener {
		void onPhotoWallClick();
	}

	private IPhotoWallClickListener listener;

	public ImagePullExhibitionScrollView(Context context) {
		super(context);
	}

	public ImagePullExhibitionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(View header) {
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPhotoWallClick();
				}
			}
		});
	}

	public void setPhotoWallClickListener(IPhotoWallClickListener listener) {
		this.listener = listener;
	}
}
