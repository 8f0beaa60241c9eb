/*
 * Shows one user's head icon in a square, centered window as wide as the screen, which closes when
 * the icon or the area outside the window is tapped. The static starter passes the icon URL as an
 * extra. setView sizes and places the window. setValue strips a trailing "/100/100" size suffix
 * and loads the image asynchronously, and setListener makes a tap on the icon finish the activity.
 * Until the image arrives the loading overlay swallows its touches; on success the bitmap is
 * scaled to the window, the photo view is enabled and the overlay stops intercepting.
 */
package com.melsarel.green.one.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.custom.view.GreenPhotoView;
import com.melsarel.green.one.utils.ImageUtils;

/**
 *User Head Icon exhibition 
 */
public class UserHeadIconExhibitionActivity extends BaseFragmentActivity implements View.OnClickListener ,View.OnTouchListener{
	
	
	private GreenPhotoView mIconIV;
	
	private ViewGroup mLoadingBar;
	
	/**
	 * False until a bitmap is shown; onTouch reads it to decide whether the loading overlay
	 * consumes touches.
	 */
	private boolean isIconEnable = false;
	

	private static final String EXTRA_NAME_SEND_ICON_URL = "EXTRA_NAME_SEND_ICON_URL";
	
	public static void startUserHeadIconExhibitionActivity(Context mContext,String url){
		Intent intent = new Intent(mContext,UserHeadIconExhibitionActivity.class);
		// The extra is only added for a non-empty URL; without it setValue loads nothing and the
		// placeholder background stays.
		if(!TextUtils.isEmpty(url)){
			intent.putExtra(EXTRA_NAME_SEND_ICON_URL, url);
		}
		
		mContext.startActivity(intent);
	}
	
	@Override
	protected void loadLayout(Bundle mSavedInstanceState) {
		setContentView(R.layout.user_head_icon_exhibition_lay);
	}
	

	@Override
	protected void setView() {
		mIconIV = (GreenPhotoView)findViewById(R.id.iv_user_head_icon);
		mIconIV.setBackgroundResource(R.drawable.user_photo_wall);
		mLoadingBar = (FrameLayout)findViewById(R.id.loading_lay);
		mLoadingBar.setOnTouchListener(this);
		setGravity(getDefaultGravity());
		
		// Width and height both take the display width, giving a square window, e.g. 1080 by 1080;
		// onLoadingComplete scales the bitmap to these same two values.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		lp.height = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setAttributes(lp);
		setFinishOnTouchOutside(true);
	}
	
	/**
	 * 设置窗口的位置
	 */
	private void setGravity(int gravity){
		Window window = getWindow();
		window.setGravity(gravity);
	}
	
	/**
	 * 获取默认的位置：居中
	 * @return
	 */
	private int getDefaultGravity(){
		return Gravity.CENTER;
	}

	@Override
	protected void setValue() {
		String url = getIntent().getStringExtra(EXTRA_NAME_SEND_ICON_URL);
		if(!TextUtils.isEmpty(url)){
			if(checkUrl(url)){ // 带尺寸后缀时去掉后缀
				url = formateUrl(url);
			}
			// Each final callback below hides the overlay again through onDisMissLoadingBar.
			mLoadingBar.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(url, mIconIV,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					onDisMissLoadingBar();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					onDisMissLoadingBar();
					
					// The load ends asynchronously and may finish after the activity is destroyed,
					// so the views are only updated while it is still alive.
					if(!hasDestroyed()){
						Bitmap bitmap = ImageUtils.resizeImage(loadedImage, getWindow().getAttributes().width,
								getWindow().getAttributes().height);
						// Clears the placeholder wall background set in setView so only the loaded
						// bitmap shows.
						mIconIV.setBackgroundResource(0);
						mIconIV.setImageBitmap(bitmap);
						mIconIV.enable();
						isIconEnable = true;
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					onDisMissLoadingBar();
				}
			});
		}
	}

	private void onDisMissLoadingBar() {
		if(!hasDestroyed()){
			mLoadingBar.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void setListener() {
		mIconIV.setOnClickListener(this);
		
	}

	/**
	 * Checks whether the url ends with the "/100/100" size suffix.
	 * @param url
	 * @return
	 */
	private boolean checkUrl(String url){
		String tmpUrl = url;
		// Compares the last eight characters ignoring case, e.g. ".../a/100/100" matches and
		// ".../a/200/200" does not.
		return tmpUrl.substring(url.length()-8, url.length()).equalsIgnoreCase("/100/100");
	}
	
	private String formateUrl(String url){
		// Cuts exactly those eight characters, so ".../a/100/100" becomes ".../a"; a null or empty
		// URL gives null.
		return (!TextUtils.isEmpty(url)) ? url.substring(0, url.length()-8) : null;
	}
	
	@Override
	public void onClick(View mView) {
		int id = mView.getId();
		switch (id) {
		case R.id.iv_user_head_icon:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// True consumes the touch while the icon is still loading; once it is loaded this returns
		// false and the event is passed on.
		return !isIconEnable;
	}
	
	/**
	 * Set in onDestroy and read by hasDestroyed only below API 17, where Activity.isDestroyed does
	 * not exist.
	 */
	private boolean hasDestory = false;
	@Override
	protected void onDestroy() {
		hasDestory = true;
		super.onDestroy();
	}
	
	@TargetApi(17)
	private boolean hasDestroyed(){
		if(Build.VERSION.SDK_INT<17){
			return hasDestory;
		}else{
			return isDestroyed();
		}
	}
}
