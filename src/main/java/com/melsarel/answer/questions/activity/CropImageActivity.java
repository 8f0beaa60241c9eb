/*
 * Shows the image given by the image_path extra in a crop view, where the user can rotate it in
 * 90-degree steps, cancel, or confirm. Confirming saves the cropped bitmap through CameraFileUtil.
 * The saved file then either goes back to the caller as a path with result code 105, or is handed
 * to TakeCameraControl for upload, depending on which screen started the camera flow. A receiver
 * for the ACTION_FINISH broadcast lets other screens close this one; it is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.melsarel.answer.questions.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.BaseFragmentActivity;
import com.melsarel.answer.questions.control.TakeCameraControl;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.answer.questions.utils.FileUtil;
import com.melsarel.answer.questions.view.camera.CameraFileUtil;
import com.melsarel.answer.questions.view.crop.CropImageView;

import java.io.File;

public class CropImageActivity extends BaseFragmentActivity {

	public static final String TAG = CropImageActivity.class.getSimpleName();
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    /**
     * Both ratio values start at 10. The forward reference to DEFAULT_ASPECT_RATIO_VALUES compiles
     * because it is a static constant.
     */
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    private static final int ROTATE_NINETY_DEGREES = 90;
    private static final int ON_TOUCH = 1;
    
    private CropImageView imageView;
    private WidgetOnClickListener listener;
    private ImageView imgCancle;
    private ImageView imgOk;
    private ImageView imgRefresh;
    TextView tvTip;

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The ratio values survive activity recreation through this bundle and
        // onRestoreInstanceState.
        savedInstanceState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        savedInstanceState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for a key that is absent.
        mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.crop_activity_crop);
        setView();	// 控件初始化
		setValue();	// 数据初始化
		setListener();	// 事件监听初始化
		
        IntentFilter intentFilter = new IntentFilter("com.melsarel.answer.questions.ACTION_FINISH");
        registerReceiver(mFinishReceiver, intentFilter);
    }

	private void setView() {
		imageView = (CropImageView) findViewById(R.id.crop_image);
		imgRefresh = (ImageView) findViewById(R.id.img_refresh);
		imgOk = (ImageView) findViewById(R.id.img_ok);
		imgCancle = (ImageView) findViewById(R.id.img_cancle);
		tvTip = (TextView) findViewById(R.id.tv_tip);
	}

    private void setValue() {
		// Sources 1 and 4 hide the tip here and, in handleCrop, get the cropped path returned
		// rather than uploaded.
		if(CommonUtils.getStartCameraActivityFrom(this) == 1
				||CommonUtils.getStartCameraActivityFrom(this) == 4) {
			tvTip.setVisibility(View.GONE);
		}
		String path = getIntent().getStringExtra("image_path");
		Log.i(TAG, "path ==== " + path);
		// BitmapFactory.decodeFile returns null when the path is null or the file cannot be
		// decoded.
		imageView.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	private void setListener() {
		listener = new WidgetOnClickListener();
		imgRefresh.setOnClickListener(listener);
		imgOk.setOnClickListener(listener);
		imgCancle.setOnClickListener(listener);
	}

    private void onSaveClicked() {
    	Bitmap croppedImage = imageView.getCroppedImage();
    	String savePath = CameraFileUtil.saveBitmap(croppedImage);
    	// The Uri is built from the file path returned by saveBitmap.
    	handleCrop(Uri.fromFile(new File(savePath)));
    }

    private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.img_refresh) {
				imageView.rotateImage(ROTATE_NINETY_DEGREES);
			} else if(view.getId() == R.id.img_ok) {
				onSaveClicked();
			} else if(view.getId() == R.id.img_cancle) {
				finish();
			}
				
		}
    	
    }
    
    /**
     * This routing check must stay in step with the one in setValue.
     */
    private void handleCrop(Uri temUri) {
		Log.i("TakeCameraActivity", temUri.getPath());
		if(CommonUtils.getStartCameraActivityFrom(this) == 1
				||CommonUtils.getStartCameraActivityFrom(this) == 4) {
			Intent intent = new Intent();
			// setClass does not start anything; the intent only carries the IMAGE_PATH extra back
			// to the caller.
			intent.setClass(this, TakeCameraActivity.class);
			intent.putExtra("IMAGE_PATH", FileUtil.getRealFilePath(this, temUri));
			// Result code 105 is what the caller receives together with the path.
			this.setResult(105, intent);
			finish();
		} else {
			TakeCameraControl mControl = new TakeCameraControl();	// 自拍页面控制器
			mControl.uploadAnswerImage(this, temUri);
		}
		
	}
    
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() { 

        @Override
        public void onReceive(Context context, Intent intent) {
        	// The filter already limits the receiver to this action; the check still ignores any
        	// other intent delivered to it.
        	if("com.melsarel.answer.questions.ACTION_FINISH".equals(intent.getAction())) {
        		CropImageActivity.this.finish();
        	}
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered, and the exception is
            // swallowed so that super.onDestroy still runs.
            unregisterReceiver(mFinishReceiver);
        } catch (Exception e) {
        }
        
        super.onDestroy();
    }
}
