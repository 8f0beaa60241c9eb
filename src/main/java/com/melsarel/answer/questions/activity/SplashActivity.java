/*
 * Splash screen that shows the app version, writes the stored login state to the SD card log,
 * clears the splash auth flag and loads parameters through LocalDataUtil. Two seconds later it
 * hands accessCode to CheckLoginControl.checkLogin. onDestroy cancels that delayed check if the
 * screen goes away first.
 */
package com.melsarel.answer.questions.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.control.CheckLoginControl;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.FileUtil;
import com.melsarel.answer.questions.utils.LocalDataUtil;

public class SplashActivity extends BaseCompatActivity {
	
	public static final String LOGIN_FROM_SELF = "login_from_self";
	
	protected static final String TAG = SplashActivity.class.getSimpleName();
	
	private String accessCode;
	
	protected static final int LOGIN_SUCCESS = 0;
	protected static final int ERROR_ACCOUNT = -1;
	
	/**
	 * 
	 * 显示版本号
	 */
	private TextView tv_splash_ver;

	/**
	 * Created on the main thread while the activity is constructed, so the posted check also runs
	 * there.
	 */
	private Handler mHandler = new Handler();

	private Runnable mLoginRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("savedInstanceState-->" + savedInstanceState);

		setContentView(R.layout.activity_splash);
		setView();
		
		setValue();

	}

	private void setView() {
		tv_splash_ver = (TextView)findViewById(R.id.tv_splash_ver);
		
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "setView  accessCode === " + accessCode + " AnswerSharePrefrenceUtils.getIsLogin(this) === " + AnswerSharePrefrenceUtils.getIsLogin(this) + "   AnswerSharePrefrenceUtils.getLoginFromZxkClass(this) === " + AnswerSharePrefrenceUtils.getLoginFromZxkClass(this), true);
		
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "setView 检测是否已登录", true);
		
		LocalDataUtil.setSplashAuth(this, false);
		LocalDataUtil.getParamFromHtml(this);
		
		mLoginRunnable = new Runnable() {
			@Override
			public void run() {
				CheckLoginControl.getInstance().checkLogin(SplashActivity.this, accessCode);
			}
		};
		// Runs the login check after 2000 ms.
		mHandler.postDelayed(mLoginRunnable, 2000);
	}

	@Override
	protected void onDestroy() {
		// Removing the runnable stops checkLogin from running after destruction, e.g. when back is
		// pressed within the two seconds.
		mHandler.removeCallbacks(mLoginRunnable);
		super.onDestroy();
	}

	private void setValue() {
		try {
			// Formats this package's version name into the str_splash_ver text; if the package
			// lookup fails, the exception is printed and the text is left unset.
			String verName = getResources().getString(R.string.str_splash_ver,getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			tv_splash_ver.setText(verName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if( AnswerSharePrefrenceUtils.getIsLogin(this) && TextUtils.isEmpty(accessCode) ) {
		}
		
	}
}
