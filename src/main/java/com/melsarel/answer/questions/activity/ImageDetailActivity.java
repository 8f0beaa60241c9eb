/*
 * Displays one image named by the IMAGE_URL extra, with a loading dialog shown from the start. An
 * empty extra closes the screen. A value containing "http" is loaded asynchronously through
 * Universal Image Loader, and any other value is decoded as a local file path. The dialog is
 * dismissed whether loading succeeds or fails.
 */
package com.melsarel.answer.questions.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.utils.dialog.LoadingDialog;

public class ImageDetailActivity extends BaseCompatActivity {
	
	public static final String IMAGE_URL = "image_url";
	private String imageUrl;
	private ImageView imageView;
	private LoadingDialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail);
		setView();
		setValue();
		setListener();
	}
	
	private void setView() {
		imageView = (ImageView) findViewById(R.id.imageView);
	}
	
	private void setValue() {
		mLoadingDialog = new LoadingDialog(this); // 加载提示弹窗
		mLoadingDialog.show(getString(R.string.str_common_loading));
		imageUrl = getIntent().getStringExtra(IMAGE_URL);
		if(TextUtils.isEmpty(imageUrl)) {
			finish();
		} else {
			// The check matches "http" anywhere in the string, so a local path such as
			// "/data/http/a.jpg" would also go to ImageLoader.
			if(imageUrl.contains("http")) {
				ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
			         @Override
			         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			        	 imageView.setImageBitmap(loadedImage);
			        	 mLoadingDialog.dismiss();
			         }
			         
			         @Override
			         public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			        	 mLoadingDialog.dismiss();
			         }
				});
			} else {
				// The file is decoded on the UI thread; decodeFile yields null for a missing or
				// unreadable file, and the dialog closes in that case too.
				imageView.setImageBitmap(BitmapFactory.decodeFile(imageUrl));
				mLoadingDialog.dismiss();
			}
			

		}
	}
	
	/**
	 * No listeners are needed for this screen.
	 */
	private void setListener() {
		
	}
}
