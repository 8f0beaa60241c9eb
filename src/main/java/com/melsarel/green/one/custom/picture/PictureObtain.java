/*
 * Starts picking a picture from local storage or the camera through ImageUtils and remembers the
 * camera output file. Later it opens ClipImageActivity on that file with CROP_RESULT_CODE, one
 * second after posting to the handler. Activity and handler are held weakly, so if the handler has
 * been collected no crop screen starts. The camera file path is kept in a Bundle under
 * "head_icon_path" so it survives activity recreation. Call getPhotoFromCamera (or
 * onRestoreInstance) before the no-argument startCropImageActivity, or it crops the placeholder
 * file set in the constructor.
 */
package com.melsarel.green.one.custom.picture;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.melsarel.green.one.activity.ClipImageActivity;
import com.melsarel.green.one.utils.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class PictureObtain implements ILifeRecycle {
	private File mCameraFile;
	private WeakReference<Activity> mActivity;
	private WeakReference<Handler> mHanlder;
	/**
	 * 照片墙进入
	 */
	public static final int TYPE_FROM_PHOTO_WALL = 0;
	/**
	 * 头像进入
	 */
	public static final int TYPE_FROM_HEADER_ICON = 1;
	/**
	 * 裁剪图片的resultCode
	 */
	public static final int CROP_RESULT_CODE = 20;
	
	public PictureObtain(Activity activity, Handler hanlder){
		mActivity = new WeakReference<Activity>(activity);
		mHanlder = new WeakReference<Handler>(hanlder);
		mCameraFile = new File("");
	}
	
	@Override
	public void getPhotoFromLocalPic() {
		ImageUtils.getInstance().getPicByLocal(mActivity.get());
	}

	@Override
	public void getPhotoFromCamera() {
		mCameraFile = ImageUtils.getInstance().getPicByTakePhoto(mActivity.get());
	}
	
	public void startCropImageActivity(){
		startCropImageActivity(mCameraFile.getPath());
	}
	
	public void startCropImageActivity(final String path){
		if(mHanlder.get() != null){
			mHanlder.get().postDelayed(new Runnable() {

				@Override
				public void run() {
					ClipImageActivity.startActivity(mActivity.get(), path, CROP_RESULT_CODE, 0, 0);
				}
			}, 1000);
		} 
	}

	@Override
	public void onSaveInstance(Bundle bundle) {
		// Nothing is saved after onDestory, because the file is then null.
		if(bundle != null && mCameraFile != null){
			bundle.putString("head_icon_path", mCameraFile.getPath());
		}
	}

	@Override
	public void onRestoreInstance(Bundle bundle) {
		if(bundle != null){
			String path = bundle.getString("head_icon_path");
			if(!TextUtils.isEmpty(path)){
				mCameraFile = new File(path);
			}
		}
	}

	@Override
	public void onDestory() {
		mCameraFile = null;
	}
}
