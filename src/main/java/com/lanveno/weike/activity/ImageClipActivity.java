/*
 * Crops a picture chosen elsewhere. The file path arrives in the FILEPATH extra, is decoded into a
 * bitmap and shown in a ClipImageLayout. The 确定 title-bar button takes the cropped region, writes
 * it to a file through BitmapUtils and returns that file's path in FILEPATH with RESULT_OK. The
 * back arrow closes without setting a result. The hardware back key sets RESULT_OK with only
 * ISCAMERA when the launching intent carried ISCAMERA true.
 */
package com.lanveno.weike.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanveno.weike.R;
import com.lanveno.weike.base.BaseActivity;
import com.lanveno.weike.graffiti.util.BitmapUtils;
import com.obvifen.micro.record.control.ClipImageLayout;

import java.io.File;

public class ImageClipActivity extends BaseActivity implements View.OnClickListener {
	private ClipImageLayout ivPic;
	private ImageView ivTitleRight, ivTitleBarBack;
	private Button btnTitleRight;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.common_fragment_main_personal_headimage_clip);
	}

	@Override
	protected void setView() {
		ivPic = (ClipImageLayout) findViewById(R.id.iv_pic);
		ivTitleRight = (ImageView) findViewById(R.id.wisdomcampus_titlebar_iv_title_right);
		btnTitleRight = (Button) findViewById(R.id.wisdomcampus_titlebar_btn_button_right);
		ivTitleBarBack = (ImageView) findViewById(R.id.wisdomcampus_titlebar_iv_back);
	}

	@Override
	protected void setValue() {
		ivTitleRight.setVisibility(View.GONE);
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setText("确定");
		btnTitleRight.setPadding(20, 0, 20, 0);
		Bitmap bm = BitmapUtils.decodeBitmap(getIntent().getStringExtra(
				PictureSelectActivity.FILEPATH), 500);
		ivPic.setImageBitmap(bm);
	}

	@Override
	protected void setListener() {
		btnTitleRight.setOnClickListener(this);
		ivTitleBarBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ivTitleBarBack) {
			finish();
		} else {
			Bitmap clipBitmap = ivPic.getCroppedImage();
			File file = BitmapUtils.bitmapToFile(clipBitmap);
			// If the crop could not be written to a file, the activity closes with no result set,
			// so the caller receives the default RESULT_CANCELED.
			if (file == null) {
				finish();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra(PictureSelectActivity.FILEPATH, file.getPath());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Camera launches get RESULT_OK with ISCAMERA but no FILEPATH, so the caller can tell
			// a backed-out crop apart from an ordinary cancel.
			if (getIntent().getBooleanExtra(PictureSelectActivity.ISCAMERA,
					false)) {
				Intent intent = new Intent();
				intent.putExtra(PictureSelectActivity.ISCAMERA, true);
				setResult(Activity.RESULT_OK, intent);
			}

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
