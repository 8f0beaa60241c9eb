/*
 * Keeps the user on a splash-layout screen while an update package is pending. On resume and on
 * back press it asks UnmengUpdateControl to install the APK cached at VersionUpgradeUtil's path
 * and shows that control's dialog when the call returns true. onPause relaunches this activity as
 * long as the control still holds a file, so leaving the screen brings it back.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.UnmengUpdateControl;
import com.melsarel.green.one.common.manager.ActivitysManager;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.view.CustomDialog;

import ixnerix.util.VersionUpgradeUtil;

/**
 * 应用程序升级
 **/

public class UpdateActivity extends Activity {

	public final static String TAG = UpdateActivity.class.getSimpleName();

	
	private CustomDialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ActivitysManager so the app-wide activity list includes this screen.
		ActivitysManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_splash_main);
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "onresume", true);
		String filePath = VersionUpgradeUtil.getCacheFilePath(this);
		if(UnmengUpdateControl.getInstance().installApplicationByApkFile(this, filePath)){
			UnmengUpdateControl.getInstance().showDialog(this);
		 }
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "onresume", true);
		String filePath = VersionUpgradeUtil.getCacheFilePath(this);
		if(UnmengUpdateControl.getInstance().installApplicationByApkFile(this, filePath)){
			UnmengUpdateControl.getInstance().showDialog(this);
		 }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A non-null file means an update is still pending; this relaunch is what keeps the screen
		// in front.
		if(null != UnmengUpdateControl.getInstance().getFile()){
		StartActivityUtil.startActivity(this, UpdateActivity.class);
		}
	}
	
}
