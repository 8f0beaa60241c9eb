/*
 * Lets the user view their current head icon large and replace it with a photo from the camera or
 * gallery. loadLayout reads the URL extra and strips a trailing "/100/100" size suffix, setValue
 * creates the PictureObtain helper and loads the image, and the exchange button opens a bottom
 * popup whose items start the camera, the gallery or cancel. Results come back through
 * onActivityResult, where a camera or gallery picture is sent to cropping and a cropped file is
 * uploaded. The upload yields a file id that updateUserIcon saves to the profile; on success the
 * new URL is stored in the user center and shared preferences, broadcast, and reloaded into the
 * view.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.picture.PictureObtain;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.LoginResponseEntity;
import com.melsarel.green.one.entity.UpdateFileResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 *点击头像  更新头像的界面 
 */
public class UserHeadIconSettingActivity extends BaseFragmentActivity implements View.OnClickListener ,CustomPopupWindow.PopWindowItemClickListener{
	
	private static final String EXTRA_NAME_SEND_URL = "EXTRA_NAME_SEND_URL";
	
	/**
	 * The popup width is the screen width minus this value, e.g. 1080 - 40 = 1040.
	 */
	private static final int OFFSET = 40;
	
	private ImageView mHeadIconBigIV;
	private Button mExchangeBtn;
	private Button mBackBtn;
	
	private ProgressBar mLoadingBar;
	
	
	private String mIconUrl;
	
	/**
	 * Bound to the main looper and handed to PictureObtain in setValue.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private CustomPopupWindow mPopupWindow;
	private PictureObtain mPhotoObtain;
	
	public static void startUserHeadIconSettingActivity(Context mContext,String url){
		// Opens the screen only for a non-empty URL; with null or empty the call does nothing.
		if(!TextUtils.isEmpty(url)){
			Intent startIntent = new Intent(mContext,UserHeadIconSettingActivity.class);
			startIntent.putExtra(EXTRA_NAME_SEND_URL, url);
			mContext.startActivity(startIntent);
		}
	}
	
	@Override
	protected void onSaveInstance(Bundle mOut) {
		// Lets PictureObtain write its own state into the bundle; skipped while setValue has not
		// yet created it.
		if(mPhotoObtain!=null){
			mPhotoObtain.onSaveInstance(mOut);
		}
		super.onSaveInstance(mOut);
	}
	
	@Override
	protected void onRestoreInstance(Bundle mSavedState) {
		if(mPhotoObtain!=null){
			mPhotoObtain.onRestoreInstance(mSavedState);
		}
		super.onRestoreInstance(mSavedState);
	}
	
	@Override
	protected void loadLayout(Bundle mSavedInstanceState) {
		setContentView(R.layout.user_head_icon_set_lay);
		if(getIntent()!=null){
			mIconUrl = getIntent().getStringExtra(EXTRA_NAME_SEND_URL);
			if(checkUrl(mIconUrl)){ // 带尺寸后缀时去掉后缀
				mIconUrl = formateUrl(mIconUrl);
			}
		}
		LLog.i("UserHeadIconSettingActivity", "mIconUrl = "+mIconUrl);
	}
	

	@Override
	protected void setView() {
		mLoadingBar = (ProgressBar)findViewById(R.id.pb_icon_loading);
		mHeadIconBigIV = (ImageView)findViewById(R.id.iv_head_icon);
		mExchangeBtn = (Button)findViewById(R.id.bt_exchange);
		mBackBtn = (Button)findViewById(R.id.bt_cancel);
		mPopupWindow = new CustomPopupWindow(this,R.layout.group_cover_dialog,ScreenUtil.getScreenWidth(this)-OFFSET,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void setValue() {
		// itemClicker, onActivityResult and the instance-state hooks all go through this helper.
		mPhotoObtain = new PictureObtain(this, mHandler);
		mLoadingBar.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(mIconUrl, mHeadIconBigIV, BaseApplication.photoWallOptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mLoadingBar.setVisibility(View.GONE);
				mHeadIconBigIV.setImageBitmap(loadedImage);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				mLoadingBar.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				mLoadingBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void setListener() {
		mExchangeBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mPopupWindow.setOnPopWindowItemClickListener(this);
	}


	
	@Override
	public void onClick(View mView) {
		int id = mView.getId();
		switch (id) 
		{
		case R.id.bt_cancel:
			finish();
			break;
		case R.id.bt_exchange:
			showPopWinAtBottom(mHeadIconBigIV, 0, 20);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Checks whether the url ends with the "/100/100" size suffix.
	 * @param url
	 * @return
	 */
	private boolean checkUrl(String url){
		String tmpUrl = url;
		return tmpUrl.substring(url.length()-8, url.length()).equalsIgnoreCase("/100/100");
	}
	
	private String formateUrl(String url){
		return (!TextUtils.isEmpty(url)) ? url.substring(0, url.length()-8) : null;
	}

	@Override
	public void itemClicker(View mView) {
		int id = mView.getId();
		switch (id) {
		// Here bt_cancel only closes the popup, while in onClick the same id finishes the screen.
		case R.id.bt_cancel:
			dismissPopWin();
			break;
		case R.id.bt_take_photo://Camera btn
			if(mPhotoObtain!=null){
				mPhotoObtain.getPhotoFromCamera();
			}
			break;
		case R.id.bt_select_from_gallery:
			if(mPhotoObtain!=null){
				mPhotoObtain.getPhotoFromLocalPic();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Each handled case closes the popup first; the camera and crop cases act only on
		// RESULT_OK, while the gallery case relies on a non-null Intent and Uri instead.
		switch (requestCode) 
		{
		case 18: // camera picture
			dismissPopWin();
			if(resultCode==RESULT_OK)
			{
				mPhotoObtain.startCropImageActivity();
			}
			break;
			
		case 19: // picture selected from gallery
			dismissPopWin();
			if (data != null) 
			{
				Uri selectedImage = data.getData();
				if (selectedImage != null)
				{
					// The content Uri is turned into a file path because the cropper is given a
					// path string.
					File file = new File(FileUtil.getRealFilePath(this, selectedImage));
					mPhotoObtain.startCropImageActivity(file.getPath());
				}
			}
			
			break;
			
		case 20: // cropped image
			dismissPopWin();
			if(resultCode==RESULT_OK)
			{
				// The cropper returns the cropped file's path under the "crop_image" extra; it is
				// uploaded with file type 1.
				String path = data.getStringExtra("crop_image");
				uploadImageFile(1, path);
			}
			break;
		default:
			break;
		}
			
	}

	private void showPopWinAtBottom(View mPopLockView, int offsetX, int offsetY){
		if(mPopupWindow!=null)
			mPopupWindow.showAtBottom(mPopLockView, offsetX, offsetY);
	}
	
	private void dismissPopWin(){
		if(mPopupWindow!=null)
			mPopupWindow.dismiss();
	}
	
	
	/**
	 * Shared between uploadImageFile, which opens it, and the upload callbacks, which close it and
	 * reset it to null on success or failure.
	 */
	private FileInputStream fis = null;
	/**
	 * 上传文件
	 * 
	 * @param photoSeletedType
	 * @param filePath
	 */
	private void uploadImageFile(int photoSeletedType, final String filePath) {
		
		if (mLoadingDialog != null) {
			mLoadingDialog.show(getResources().getString(R.string.str_loading_tip));
		}
		
		RequestParams params = new RequestParams();
		params.put("fileType", String.valueOf(photoSeletedType));
		// When the file is missing no stream is attached and the request still goes out with only
		// fileType.
		File file = new File(filePath);
		if (file.exists()) {
			try {
				try {
					fis = new FileInputStream(file);
					// The part name is the file's own name rather than a fixed key.
					params.put(file.getName(), fis);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} finally {

			}

		}

		ServerRequest.getInstance().uploadFile(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				
				if (mLoadingDialog != null) 
				{
					mLoadingDialog.dismiss();
				}
				
				//将地址设置进userCenter
				
				UserCenterControl.getInstance().getUserCenterEntity().setFigureUrl(filePath);
				
				if (fis!=null)
				{
					try {
						fis.close();
						fis = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Only a ret of 0 goes on to updateUserIcon, passing the first entry's fileId as
				// the figureId.
				if (baseEntity.getRet() == 0) {
					UpdateFileResponseEntity entity = (UpdateFileResponseEntity)JsonUtils.parseJson2Obj(content, UpdateFileResponseEntity.class);;
					updateUserIcon(((UpdateFileResponseEntity.FileEntity)entity.getContent().get(0)).getFileId());
				}
			}
			
			@Override
			public void onFailure(String error) {
				
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				
				if (fis!=null)
				{
					try {
						fis.close();
						fis = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	
	/**
	 * 更新头像
	 */
	private void updateUserIcon(String figureId)
	{
		RequestParams params = new RequestParams();
		params.put("figureId", figureId);
		
		// Saves the figure id to the profile, authenticated with the user center's mobileToken.
		ServerRequest.getInstance().saveUser(UserCenterControl.getInstance().getUserCenterEntity().mobileToken, params, new AsyncHttpResponseControl(){

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) 
			{
				mLoadingDialog.dismiss();
				
				if (baseEntity.getRet() == 0)
				{
					LoginResponseEntity loginResponse = (LoginResponseEntity)JsonUtils.parseJson2Obj(content,LoginResponseEntity.class);
					UserCenterBaseInfosModel centerInfo = loginResponse.getContent();
					
					// The server's URL replaces the local path set during upload and is also
					// written to shared preferences.
					UserCenterControl.getInstance().getUserCenterEntity().setFigureUrl(centerInfo.getFigureUrl());
					
					AnswerSharePrefrenceUtils.setIconUrl(UserHeadIconSettingActivity.this,centerInfo.getFigureUrl());
					
					sendBroadcast(new Intent("com.melsarel.green.one.ACTION_UPDATE_USER_ICON")); // 更新了头像后 发送广播  通知可能界面需要更新
					
					// formateUrl is applied without checkUrl here, so the last eight characters
					// are always cut, e.g. ".../x/100/100" becomes ".../x".
					String url = formateUrl(centerInfo.getFigureUrl());
					
					ImageLoader.getInstance().displayImage(url, mHeadIconBigIV, BaseApplication.photoWallOptions,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							mHeadIconBigIV.setImageBitmap(loadedImage);
						}
					});
				}else {
					// A non-zero ret and a network failure both end in the same failure toast.
					mCustomToast.showShort("更换头像失败");
				}
			}
			
			@Override
			public void onFailure(String error) 
			{
				mLoadingDialog.dismiss();
				mCustomToast.showShort("更换头像失败");
			}
			
		});
	}

}
