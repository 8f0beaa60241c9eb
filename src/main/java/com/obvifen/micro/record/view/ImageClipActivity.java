/*
 * Shows the image named by the "filepath" extra in a ClipImageLayout. The title-bar confirm button
 * writes the cropped bitmap to a file and hands that file's path onward. The "fromWebView" and
 * "come_from" extras decide where the path goes: a broadcast, a new MicroRecordActivity, or a
 * result to the caller. The back arrow and the back key close the screen without cropping. The
 * back key also reports ISCAMERA when the screen was launched with "iscamera".
 */
package com.obvifen.micro.record.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obvifen.commons.ToastUtil;
import com.obvifen.micro.record.R;
import com.obvifen.micro.record.control.ClipImageLayout;
import com.obvifen.micro.record.graffiti.util.BitmapUtils;
import com.obvifen.micro.record.model.Weike;

import java.io.File;

public class ImageClipActivity extends BaseActivity implements View.OnClickListener {

	private static final int ON_TOUCH = 1;
	private ClipImageLayout ivPic;
	private Button btnTitleRight;
	private ImageView ivTitleBarBack;
	private ImageView ivTitleRight;
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	/**
	 * Both values are kept across recreation through onSaveInstanceState and
	 * onRestoreInstanceState under the ASPECT_RATIO_X/Y keys.
	 */
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	private static final int ROTATE_NINETY_DEGREES = 10;
	private boolean fromWebView;
	Weike currentWeiKe;
	private int comefrom;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
		outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
		mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
	}

	@Override
	public void loadLayout() {
		setContentView(R.layout.activity_image_clip);
	}

	@Override
	public void setView() {
		ivPic = (ClipImageLayout) findViewById(R.id.iv_pic);
		ivTitleRight = (ImageView) findViewById(R.id.wisdomcampus_titlebar_iv_title_right);
		btnTitleRight = (Button) findViewById(R.id.wisdomcampus_titlebar_btn_button_right);
		ivTitleBarBack = (ImageView) findViewById(R.id.wisdomcampus_titlebar_iv_back);
	}

	@Override
	public void setValue() {
		ivTitleRight.setVisibility(View.GONE);
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setText("确定");
		btnTitleRight.setPadding(20, 0, 20, 0);

		String path = getIntent().getStringExtra("filepath");
		Bitmap bm;
		fromWebView = getIntent().getBooleanExtra("fromWebView", false);
		comefrom = getIntent().getIntExtra("come_from", 0);

		// Web-view launches decode the file at full size and also read the Serializable "weike"
		// extra. Other launches decode through BitmapUtils.decodeBitmap with 600, and currentWeiKe
		// stays null for them.
		if (fromWebView) {
			currentWeiKe = (Weike) getIntent().getSerializableExtra("weike");
			bm = BitmapFactory.decodeFile(path);
		} else {
			bm = BitmapUtils.decodeBitmap(path, 600);
		}
		ivPic.setImageBitmap(bm);

	}

	@Override
	public void setListener() {
		btnTitleRight.setOnClickListener(this);
		ivTitleBarBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ivTitleBarBack)
			finish();
		else {
			Bitmap clipBitmap = ivPic.getCroppedImage();
			File file = BitmapUtils.bitmapToFile(clipBitmap);
			// The cropped image could not be saved: this screen stays open.
			if (file == null) {
				ToastUtil.showToastShort(getString(R.string.str_mediaplayer_fail));
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("filepath", file.getPath());
			// come_from defaults to 0 when absent. A web-view launch with 0 broadcasts the path
			// and weike. Values 4, 5, 6, 11, 12 or 13 open MicroRecordActivity and forward
			// come_from. Any other mix, e.g. fromWebView with come_from 3, returns the intent as
			// result -1 (RESULT_OK).
			if (fromWebView && comefrom == 0) {
				intent.putExtra("weike", currentWeiKe);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setAction("com.lanveno.weike.ACTION_EXERCISE_WEIKE_WB");

				sendBroadcast(intent);

			} else if (comefrom == 4
					|| comefrom == 5
					|| comefrom == 6
					|| comefrom == 12
					|| comefrom == 11
					|| comefrom == 13) {
				intent.putExtra("weike", currentWeiKe);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setClass(this, MicroRecordActivity.class);
				intent.putExtra("come_from", comefrom);
				startActivity(intent);
			} else {
				setResult(-1, intent);
			}
			// Every branch closes this screen once the path has been sent.
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. The result (-1) carries ISCAMERA true only when the launch
		// intent had iscamera. The key event still goes on to super after finish().
		if (keyCode == 4) {
			if (getIntent().getBooleanExtra("iscamera", false)) {
				Intent intent = new Intent();
				intent.putExtra(PictureSelectActivity.ISCAMERA, true);
				setResult(-1, intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
