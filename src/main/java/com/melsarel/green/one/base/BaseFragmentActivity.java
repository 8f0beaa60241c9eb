/*
 * Base activity that fixes the setup order for its subclasses and handles shared title-bar, resume
 * and restore behaviour. onCreate registers the activity with ActivitysManager, calls loadLayout,
 * wires the optional title bar, and then runs setView, setValue and setListener; onDestroy
 * unregisters it. onResume checks an intent extra and two stored flags to decide between exiting
 * the app and resetting the chat notifier. A system restore sends the user back through the splash
 * screen.
 */
package com.melsarel.green.one.base;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.SplashActivity;
import com.melsarel.green.one.common.manager.ActivitysManager;
import com.melsarel.green.one.lib.dialog.LoadingDialog;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.lib.view.CustomToast;
import com.melsarel.green.one.plugin.im.HXSDKHelper;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public abstract class BaseFragmentActivity extends FragmentActivity {
	
	protected CustomToast mCustomToast;
	protected LoadingDialog mLoadingDialog;
	
	protected TextView tvTitleBarLeft;
	protected TextView tvTitleBarMidd;
	protected ImageView ivTitleBarMidd;
	protected TextView tvTitleBarRight;
	protected FragmentTransaction mFragmentTransaction;
	private UmengUpdateListener listener;
	protected UpdateResponse response;
	protected ImageView ivUserIcon;
	private File file;
	private CustomDialog updateDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so ActivitysManager tracks the activity for
		// its whole life.
		ActivitysManager.getInstance().addActivity(this);
		mLoadingDialog = new LoadingDialog(this);
		mCustomToast = new CustomToast();
		// loadLayout must set the content view before initTitleBar looks the title views up in it;
		// setView, setValue and setListener then run in that order.
		loadLayout(savedInstanceState);
		initTitleBar();
		setView();
		setValue();
		setListener();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent()!=null){
			// A non-empty accessCode extra clears the from-desk flag before the check below runs.
			String accessCode = getIntent().getStringExtra("accessCode");
			FileUtil.FileLogUtil.writeLogtoSdcard("BaseFragmentActivity", "accessCode present ==== "+!TextUtils.isEmpty(accessCode), true);
			if (!TextUtils.isEmpty(accessCode)){
				ContactSharePreferenceUtils.setFromDesk(BaseFragmentActivity.this,false);
			}
		}
		
		FileUtil.FileLogUtil.writeLogtoSdcard("BaseFragmentActivity", "this ==== "+getClass().getSimpleName(), true);
		// When both stored flags are true, the app is exited and this activity finishes; otherwise
		// the chat notifier is reset on every resume.
		if (ContactSharePreferenceUtils.getFromDesk(BaseFragmentActivity.this) && ContactSharePreferenceUtils.getLoginFromZxkClass(this)){
			FileUtil.FileLogUtil.writeLogtoSdcard("BaseFragmentActivity", " setView 退出登录，跳转到登录界面", true);
			AppUtil.exitSoft(this);
			this.finish();
		}else{
			HXSDKHelper.getInstance().getNotifier().reset();
		}

	}

	/**
	 * Each title view is optional: a layout without it yields null, and that view gets no
	 * listener. The user icon starts hidden and, like the left text, triggers clickTitleBarLeft.
	 */
	private void initTitleBar() {
		tvTitleBarLeft = (TextView) generateFindViewById(R.id.tv_title_bar_left);
		ivTitleBarMidd = (ImageView) generateFindViewById(R.id.iv_title_bar_middle);
		tvTitleBarMidd = (TextView) generateFindViewById(R.id.tv_title_bar_middle);
		tvTitleBarRight = (TextView) generateFindViewById(R.id.tv_title_bar_right);
		ivUserIcon = (ImageView)generateFindViewById(R.id.iv_title_bar_user_icon);
		WidgetClickListener widgetClickListener = new WidgetClickListener();
		if(tvTitleBarLeft!=null)tvTitleBarLeft.setOnClickListener(widgetClickListener);
		if(ivTitleBarMidd!=null)ivTitleBarMidd.setOnClickListener(widgetClickListener);
		if(tvTitleBarRight!=null)tvTitleBarRight.setOnClickListener(widgetClickListener);
		if (ivUserIcon!=null){
			ivUserIcon.setVisibility(View.GONE);
			ivUserIcon.setOnClickListener(widgetClickListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivitysManager.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Framework state is saved before the subclass hook adds its own.
		onSaveInstance(bundle);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedBundle) {
		// Routes the restore entirely to onRestoreInstance. Its default runs the framework restore
		// and then restarts the app from SplashActivity; a subclass override replaces all of that.
		onRestoreInstance(savedBundle);
	}

	/**
	 * 还原数据
	 */
	protected void onRestoreInstance(Bundle savedBundle){
		super.onRestoreInstanceState(savedBundle);
		//Activity被系统回收后，退出全部页面并从启动页重新进入
		ActivitysManager.getInstance().exit();
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
	}

	/**
	 * 保存数据
	 */
	protected void onSaveInstance(Bundle bundle){
	}
	
	/**
	 * 标题栏左边响应
	 */
	protected void clickTitleBarLeft() {}
	
	/**
	 * 标题栏中间响应
	 */
	protected void clickTitleBarMiddle() {}
	
	/**
	 * 标题栏右边响应
	 */
	protected void clickTitleBarRight() {}
	
	private class WidgetClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Only the four title-bar ids are handled; clicks from any other view are ignored.
			switch (v.getId()) {
			case R.id.tv_title_bar_left:
				clickTitleBarLeft();
				break;
			case R.id.iv_title_bar_user_icon:
				clickTitleBarLeft();
				break;
			case R.id.iv_title_bar_middle:
				clickTitleBarMiddle();
				break;
			case R.id.tv_title_bar_right:
				clickTitleBarRight();
				
				break;
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T generateFindViewById(int id) {
		// The cast is unchecked: a view of the wrong type fails with ClassCastException where the
		// caller assigns the result, and an id not in the layout returns null.
		return (T) findViewById(id);
	}
	
	/**
	 * 初始化布局
	 */
	protected abstract void loadLayout(Bundle savedInstanceState);

	/**
	 * 初始化布局后设置View
	 */
	protected abstract void setView();
	
	/**
	 * 初始化数据
	 */
	protected abstract void setValue();
	
	/**
	 * 监听事件
	 */
	protected abstract void setListener();
}
