/*
 * Decides at launch where the user goes, based on the stored login state, the login origin and an
 * optional accessCode extra. A logged-in user is sent to the main screen after a user-type check,
 * or is logged out when a class-space login is opened without a code. All other cases show the
 * splash, and after 200 ms hand the code to CheckLoginControl. Analytics are set up in loadLayout,
 * and page start and end are reported from onResume and onPause.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.control.CheckLoginControl;
import com.melsarel.green.one.common.manager.ActivitysManager;
import com.melsarel.green.one.fragment.StudyFragment;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LocalDataUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseFragmentActivity {
	public static final String LOGIN_FROM_SELF = "login_from_self";

	protected static final String TAG = "SplashActivity";
	private String accessCode;
    protected static final int LOGIN_SUCCESS = 0;
    protected static final int ERROR_ACCOUNT = -1;
    
    
    private ImageView ivMarket;
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		System.out.println("savedInstanceState-->"+savedInstanceState);
		// Any exception while reading the extra or setting up analytics is printed and swallowed.
		try{
			accessCode = getIntent().getStringExtra("accessCode");
			// Logs the raw value only when it is null or empty; otherwise it logs "***".
			System.out.println("accessCode-->"+(TextUtils.isEmpty(accessCode) ? accessCode : "***"));
			setContentView(R.layout.activity_splash_main);
			//开启友盟调试模式
			MobclickAgent.setDebugMode(true);
			//禁用掉管理的页面统计， 此方法需要放在分活动统计代码之前， MobclickAgent.onResume和MobclickAgent.onPause调用之前
			MobclickAgent.openActivityDurationTrack(false);
			//从友盟云端获取在线参数
			MobclickAgent.updateOnlineConfig(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	protected void setView() {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "setView  accessCode === "+(TextUtils.isEmpty(accessCode) ? accessCode : "***") +" ContactSharePreferenceUtils.getIsLogin(this) === "+ContactSharePreferenceUtils.getIsLogin(this)
				+ "   ContactSharePreferenceUtils.getLoginFromZxkClass(this) === "+ContactSharePreferenceUtils.getLoginFromZxkClass(this), true);
		// Logged in with no code: a non-class login goes to main with fromDesk true, and a class
		// login logs out and finishes. Logged in with a code: a class login goes to main with
		// fromDesk false. A non-class login falls through to the splash flow, as a logged-out user
		// does.
		if(ContactSharePreferenceUtils.getIsLogin(this)){
			//从桌面打开（accessCode为空）
			if(TextUtils.isEmpty(accessCode)){
				//非班级空间登录（智习课登录）
				if(!ContactSharePreferenceUtils.getLoginFromZxkClass(this)){
					//已登录，直接跳转到首页
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "setView 智习课登录，跳转到updateActivity界面", true);
					ContactSharePreferenceUtils.setFromDesk(this,true);
					startMainActivity(this);
					return;
				}
				//从班级空间登录
				else{
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, " setView 退出登录，跳转到登录界面", true);
					//班级空间登录状态下，做退出登录操作
					AppUtil.exitSoft(this);
					finish();
					return;
				}
			}
			else{
				//班级空间登录
				if(ContactSharePreferenceUtils.getLoginFromZxkClass(this)){
					//已登录且accessCode不为空，直接跳转到首页
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "setView 智习课class登录，跳转到updateActivity界面", true);
					ContactSharePreferenceUtils.setFromDesk(this,false);
					startMainActivity(this);
					return;
				}
			}
		}
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "setView 检测是否已登录", true);
		// ivMarket is assigned only on this fall-through path. The early-return branches leave it
		// null.
		ivMarket = (ImageView) findViewById(R.id.iv_market);
		LocalDataUtil.setSplashAuth(this,false);
		//获取html参数
		LocalDataUtil.getParamFromHtml(SplashActivity.this);

		// After 200 ms, an empty code runs checkLogin. A non-empty code first runs accessClear and
		// then accessLogin with that code.
		new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                if(StringUtil.isEmpty(accessCode)) {
                    //应用被杀 重启后进来 或 初次启动进来
                    CheckLoginControl.getInstance().checkLogin(SplashActivity.this, accessCode);
                }else {
                    //应用已启动 或 切换账号
                    ActivitysManager.getInstance().accessClear();
                    CheckLoginControl.getInstance().accessLogin(SplashActivity.this, accessCode);
                }
            }
        },200);
	}
	
	@Override
	protected void setValue() {
		
                // The market image is shown only when the user is not logged in or a code was
                // passed, and the channel equals the "tengxun" literal.
                if(!ContactSharePreferenceUtils.getIsLogin(this) || !TextUtils.isEmpty(accessCode)) {
                    String data = getChannel(SplashActivity.this);
                    if("tengxun".equals(data)){
                        ivMarket.setVisibility(View.VISIBLE);
                    }
                }
	}

	@Override
	protected void setListener() {
		
	}

    /**
     * Reads UMENG_CHANNEL from the application's meta-data. If the package lookup fails, it
     * returns the empty string it started with.
     */
    private String getChannel(Context context){
        String channel = "";
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channel;
    }
	/**
	 * 跳转到更新界面
	 * @param context
	 */
	private void startUpdateActivity(Context context) {
		// Forwards accessCode to UpdateActivity and closes the splash.
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, UpdateActivity.class);
		intent.putExtra("accessCode", accessCode);
		startActivity(intent);
		finish();
	}

	private void startMainActivity(Context context) {
		// Navigation waits for the user-type callback below.
		new StudyFragment().checkUserType(callBack);
	}
	/**
	 * Both outcomes open MainActivity and finish. Only success first stores the result with
	 * setAnswerFlag.
	 */
	private StudyFragment.GetUserTypeCompleted callBack =new StudyFragment.GetUserTypeCompleted() {
		
		@Override
		public void getUserTypeSuccessed(int result) {
			StudyFragment.setAnswerFlag(SplashActivity.this,result);
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		@Override
		public void getUserTypeFailed(int result) {
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is reported by hand here because loadLayout turned off automatic activity
		// duration tracking. Page end is reported before onPause, the reverse of the order used in
		// onResume.
		MobclickAgent.onPageEnd("SplashActivity");		
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashActivity");
		MobclickAgent.onResume(this);
	}
}
