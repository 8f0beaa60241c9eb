/*
 * Crops the image at a given file path and returns the path of the saved crop. setValue reads the
 * file's EXIF orientation, loads a compressed bitmap and rotates it upright if needed. If the file
 * cannot be loaded, the screen closes at once. Saving runs the clip and the file write on a pool
 * thread, then posts the saved path to mHandler on the main thread. mHandler dismisses the loading
 * dialog, sets RESULT_OK with the path under RESULT_PATH and finishes. Cancel finishes without a
 * result, so the caller sees RESULT_CANCELED.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.custom.view.clipimage.ClipImageLayout;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.image.ImageUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * @ClassName: ClipImageActivity 
 * @Description: 裁剪图像
 */
public class ClipImageActivity extends BaseFragmentActivity {
	
	/**
	 * Also used as the analytics page name in onResume and onPause.
	 */
	private static final String TAG = "ClipImageActivity";
	
	private static final String KEY = "path";
	
	private static final String HORIZONTAL_PADDING = "horizontal_padding";
	
	private static final String VERTICAL_INDENT = "vertical_indent";
	
	/**
	 * Result extra key; its value is the saved file path returned by FileUtil.saveBitmapFile.
	 */
	public static final String RESULT_PATH = "crop_image";
	
	private static final int CLIP_IMAGE_SUCCESS = 1;
	
	private ClipImageLayout mClipImageLayout = null;
	
	private String path;
	
	/**
	 * Starts this screen for result; code comes back as requestCode, and the two ints are handed
	 * to ClipImageLayout in setValue.
	 */
	public static void startActivity(Activity activity, String path, int code, int horizontalPadding, int verticalIndent){
		Intent intent = new Intent(activity, ClipImageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra(KEY, path);
		intent.putExtra(HORIZONTAL_PADDING, horizontalPadding);
		intent.putExtra(VERTICAL_INDENT, verticalIndent);
		intent.setAction(Settings.ACTION_ADD_ACCOUNT);
		activity.startActivityForResult(intent, code);
	}
	
	/**
	 * Created during activity construction on the main thread, so messages sent from the pool
	 * thread are handled on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so any message closes the loading dialog.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case CLIP_IMAGE_SUCCESS:
				Intent intent = new Intent();
				intent.putExtra(RESULT_PATH, (String)msg.obj);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.clip_image_main);
	}
	
	@Override
	protected void setView() {
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(R.string.str_cancel);
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTitleBarRight.setText(R.string.str_save);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.common_clip_layout);
	}
	
	@Override
	protected void setValue() {
		path = getIntent().getStringExtra(KEY);
		// Both values default to 0 when the caller did not supply them.
		int horizontalPadding = getIntent().getIntExtra(HORIZONTAL_PADDING, 0);
		int verticalIndent = getIntent().getIntExtra(VERTICAL_INDENT, 0);
		mClipImageLayout.setHorizontalPadding(horizontalPadding);
		mClipImageLayout.setVerticalIndent(verticalIndent);
		// The angle comes from the original file's EXIF data, so a photo stored sideways is shown
		// upright in the clip view.
		int degreee = readBitmapDegree(path);
		Bitmap bitmap = ImageUtil.compressImageFromFile(path);
		if(bitmap != null) {
			// Rotation is skipped at 0 degrees to avoid an extra bitmap copy.
			if(degreee == 0) {
				mClipImageLayout.setImageBitmap(bitmap);
			} else {
				mClipImageLayout.setImageBitmap(rotateBitmap(degreee, bitmap));
			}
		} else {
			// Decoding failed, so the screen closes with no result set.
			finish();
		}
	}
	
	/**
	 * Left empty because the title-bar buttons are handled by the clickTitleBar overrides.
	 */
	@Override
	protected void setListener() {
		
	}
	
	@Override
	protected void clickTitleBarLeft() {
		// No setResult call here, so the caller receives RESULT_CANCELED.
		finish();
	}
	
	@Override
	protected void clickTitleBarRight() {
		mLoadingDialog.show("正在裁剪...");
		IMThreadPoolUtil.getInstance().submit(new Runnable() {
			public void run() {
				// The clip and the file write run off the UI thread; the dialog stays visible
				// until the handler or the else branch dismisses it.
				Bitmap bitmap = mClipImageLayout.clip();
				// Adding the current time in milliseconds gives each save its own file name.
				String path = FileUtil.saveBitmapFile(bitmap, "clip_temp" + System.currentTimeMillis(), ClipImageActivity.this);
				if(path != null) {
					// obtainMessage reuses a pooled Message that is already bound to mHandler.
					Message msg = mHandler.obtainMessage();
					msg.what = CLIP_IMAGE_SUCCESS;
					msg.obj = path;
					mHandler.sendMessage(msg);
				} else {
					mLoadingDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * @Title: readBitmapDegree
	 * @Description: 获取图片旋转角度
	 * @param path 图片路径
	 * @return int 旋转角度
	 */
    private int readBitmapDegree(String path) {
        // Stays 0 when the file cannot be read or its orientation is normal, mirrored or unknown.
        int degree = 0;
        try {
        	ExifInterface exifInterface = new ExifInterface(path);
        	//获取图片旋转信息
	        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        switch (orientation) {
	        case ExifInterface.ORIENTATION_ROTATE_90:
	        	//顺时针旋转90
                degree = 90;
                break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
	        default:
	        	break;
	        }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    
    /**
     * @Title: rotateBitmap
     * @Description: 旋转图片
     * @param angle 角度
     * @param bitmap 图片bitmap对象
     * @return Bitmap （bitmap图片）
     */
    private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
	    //旋转图片 动作
	    Matrix matrix = new Matrix();
	    matrix.postRotate(angle);
	    //创建新的图片
	    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	    // The source bitmap is recycled, so callers must use only the returned bitmap, as setValue
	    // does.
	    bitmap.recycle();
	    return resizedBitmap;
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page timing started in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the clip layout's child views as the activity is destroyed.
		mClipImageLayout.removeAllViews();
	}
	
}
