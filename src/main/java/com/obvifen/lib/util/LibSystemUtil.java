/*
 * Checks and changes the user's session state. The login checks read a flag from
 * LibSharedPreferenceUtil and, for isLoggedOn, the IM auth object, and the logout helpers end the
 * IM_TYPE and type 2 sessions through AuthHelper. cleanUserInfo wipes stored preferences, provider
 * login states, in-memory caches and the Realm data. switchAC ties these together: it logs out
 * both sessions, clears user data, then either asks the start screen to log in again by event or
 * restarts the app task. The rest are small helpers for the task, the home screen, window alpha,
 * version checks and class id lists.
 */
package com.obvifen.lib.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.helper.AuthHelper;
import com.obvifen.im.helper.MessageHelper;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.data.provider.ProviderMan;
import com.obvifen.lib.event.ACAutoLoginEvent;
import com.obvifen.lib.user.login.model.UserClass;

import io.realm.RealmList;

/**
 * 系统工具类
 */
public class LibSystemUtil {

	private final static String TAG = LibSystemUtil.class.getSimpleName();

	/**
	 * 判断id是否是自己的
	 */
	public static boolean isMyself(Context context, String id) {
		// id must not be null, because id.trim() is called on it. The trimmed id must equal the
		// stored id.
		String spId = LibSharedPreferenceUtil.getUserId(context).trim();
		// Two empty ids count as not matching, so a blank id never matches while no user is
		// stored.
		if (TextUtils.isEmpty(id.trim()) && TextUtils.isEmpty(spId))
			return false;
		return id.trim().equals(spId);
	}

	/**
	 * 判断登录 Session 是否已经登录或者是有SEssion
	 */
	public static boolean isLoggedOn(Context context) {
		// Needs both the stored login flag and an earlier IM login; the && means the IM auth
		// object is not queried when the flag is false.
		return LibSharedPreferenceUtil.getUserLoggedOn(context) && AuthHelper.INSTANCE.getIAuth(LibSystemInfo.IM_TYPE).isLoggedInBefore();
	}


	/**
	 * 判断服务登录 Session是否已经登录
	 */
	public static boolean isSvrLoggedOn(Context context) {
		// Unlike isLoggedOn, only the stored flag is read and the IM state is ignored.
		if (LibSharedPreferenceUtil.getUserLoggedOn(context)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断用户是否第一次启动
	 */
	public static boolean isFirstStartOn(Context context) {
		return LibSharedPreferenceUtil.getFirstStart(context);
	}

	/**
	 * 注销IM
	 */
	public static void logoutIM(BaseCallBack callBack) {
		AuthHelper.INSTANCE.getIAuth(LibSystemInfo.IM_TYPE).logout(true, callBack);
	}

	/**
	 * 注销 LX 账号
	 */
	public static void logoutLX(BaseCallBack baseCallBack) {
		// Type 2 is the LX session; IM_TYPE (1) is the IM session ended by logoutIM.
		AuthHelper.INSTANCE.getIAuth(2).logout(true, baseCallBack);
	}

	/**
	 * 注销 LX 并清理相关监听与配置
	 */
	public static void logoutLX(final Context context) {

		// Both outcomes stop the message service and drop the type 2 connection and message
		// listeners. Only success also clears the stored wisdom config URL, token and res web URL,
		// so after a failed logout LibSystemInfo.getLanResUrl still uses the old base.
		logoutLX(new BaseCallBack() {
			@Override
			public void onSuccess(Object o) {
				LogMan.writeToSdCard("gmf", "GMF logout success!\n ->stopGmfMsgSvr\n ->clearMessageListener \n ->clearWisdomUrl info\n", true);
				IMUtil.stopGmfMsgSvr();
				AuthHelper.INSTANCE.getIAuth(2).clearConnectionListener(context);
				MessageHelper.INSTANCE.getIMessage(2).clearMessageListener();
				LibSharedPreferenceUtil.setWisdomConfigUrl(context,"");
				LibSharedPreferenceUtil.setWisdomToken(context,"");
				LibSharedPreferenceUtil.setWisdomResWebUrl(context,"");

			}

			@Override
			public void onError(int code, String error) {
				LogMan.writeToSdCard("gmf","GMF logout fail:code->"+code+";error->"+error, true);
				IMUtil.stopGmfMsgSvr();
				AuthHelper.INSTANCE.getIAuth(2).clearConnectionListener(context);
				MessageHelper.INSTANCE.getIMessage(2).clearMessageListener();
			}
		});
	}

	/**
	 * 清除用户信息
	 */
	public static void cleanUserInfo(Context context) {
		LogMan.writeToSdCard(TAG, "Start Clear User Info:");
		// 清空登录登出状态
		LibSharedPreferenceUtil.setServerToken(context, "");
		//重置成未登录状态
		LibSharedPreferenceUtil.setUserLoggedOn(context, false);
		// Notification flags go back to "Y" rather than empty, so the next user starts with them
		// on.
		LibSharedPreferenceUtil.setSysNotifyMsg(context, "Y");
		LibSharedPreferenceUtil.setSysNotifySound(context, "Y");
		LibSharedPreferenceUtil.setLoginTime(context, 0);
		LibSharedPreferenceUtil.setCtrClassList(context, "");
		LibSharedPreferenceUtil.setTeaClassList(context, "");
		LibSharedPreferenceUtil.setLocationRight(context, "");
		LibSharedPreferenceUtil.setLockedScreenRight(context, "");
		LibSharedPreferenceUtil.setSchoolId(context, "");
		LibSharedPreferenceUtil.setUsername(context, "");
		LibSharedPreferenceUtil.setACToken(context, "");

		// 重置原 ZVKE GMF 登录状态
		ProviderMan.setLoginState(context, 0);

		// 重置账号中心帐号登录状态
		Uri authUri = Uri
				.parse("content://cn.lanveno.zvke.provider.userprovider/auth");
		// The account-center login state is kept in a separate provider URI from the default one
		// above, so both must be reset to 0.
		ProviderMan.setLoginState(context, authUri, 0);

		// In-memory singletons are emptied too, so nothing cached from the old user is left after
		// the stored data is cleared.
		SConvConstantUtil.getIntstance().clear();
		SMessageConstantUtils.getInstance().clear();
		ImageCache.getInstance().clear();
		GroupUtil.getInstance().clear();
		// 清空数据库
		RealmMan.cleanAllListener();
		RealmMan.cleanAllDB();
	}



	/**
	 * 退到后台运行
	 */
	public static void turnToBack(Activity activity) {
		// With false, Android moves the task back only if this activity is the root of its task.
		activity.moveTaskToBack(false);
	}

	/**
	 * 跳转到桌面
	 */
	public static void startDesk(Activity activity) {
		// ACTION_MAIN with CATEGORY_HOME opens the device home screen instead of a screen of this
		// app.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		home.addCategory(Intent.CATEGORY_HOME);
		activity.startActivity(home);
	}

	/**
	 * 跳转到手机主页
	 */
	public static void startHome(Context context) {
		Intent intentAct=new Intent();
		// Explicit component in a separate package, started through StartActivityUtil.
		intentAct.setComponent(new ComponentName("com.melsarel.green.one", "com.melsarel.green.one.homepage.HomePhoneActivity"));
		StartActivityUtil.startActivity(context, intentAct);
	}

	/**
	 * 判断是否有新版本
	 */
	public static boolean hasNewVersion(Context context) {
		int mCurVersion = AppManageUtil.getVersionCode(context);
		String mSerVersion = LibSharedPreferenceUtil.getServerVersion(context).trim();
		// The stored server version must be a decimal integer string, or Integer.valueOf throws.
		// Example: installed 12 and stored "13" give true; stored "12" gives false; an empty
		// string gives false.
		if (TextUtils.isEmpty(mSerVersion))
			return false;
		else
			return mCurVersion < Integer.valueOf(mSerVersion);
	}



	/**
	 * 设置窗口的透明度
	 *
	 * @param bgAlpha
	 */
	public static void setWindowBackgroundAlpha(Activity mActivity, float bgAlpha) {
		if(mActivity!=null) {
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
			// Window alpha runs from 0 (fully transparent) to 1 (opaque); a null activity is
			// ignored.
			lp.alpha = bgAlpha;
			mActivity.getWindow().setAttributes(lp);
		}
	}

	/**
	 * 班级 classid 列表转字符串
	 * @param classList
	 * @return
     */
	public static String getClassListStr(String[] classList){
		String result = "";
		if(classList == null || classList.length == 0){
			return result;
		}
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < classList.length; i++) {
			stringBuilder.append(classList[i] + ",");
		}
		// Removes the comma after the last id: {"a","b"} builds "a,b," and returns "a,b".
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		result = stringBuilder.toString();
		return result;
	}

	/**
	 * UserClass 班级 转字符串
	 * @param classList
	 * @return
     */
	public static String getClassListStr(RealmList<UserClass> classList){
		String result = "";
		// An invalid (for example deleted or closed) Realm list is treated like an empty one and
		// gives "".
		if(classList == null || !classList.isValid() || classList.size() == 0){
			return result;
		}
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < classList.size(); i++) {
			stringBuilder.append(classList.get(i).getClassId() + ",");
		}
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		result = stringBuilder.toString();
		return result;
	}

	/**
	 * app切换账号
     */
	public static void switchAC(Context context) {
		Log.i(LogTag.TAG_AC,"switchAC()");
		Activity topActivity = AppCoreSprite.getTopAliveActivity();
		// Nothing happens when no live activity is on top, since the restart below needs one to
		// start from.
		if(topActivity != null) {
			//踢下线，注销
			LibSystemUtil.logoutLX(context);
			LibSystemUtil.logoutIM(null);
			LibSystemUtil.cleanUserInfo(context);

			// Checks the top activity by its simple class name: on the start screen an event asks
			// it to log in again, and on any other screen the app is restarted.
			if(AppCoreSprite.getTopActivity() != null && AppCoreSprite.getTopActivity().getClass().getSimpleName().equals("MainActivity")){
				Log.i(LogTag.TAG_AC,"switchAC: 当前是启动界面，发送自动登录busevent，直接登录！");
				EventBusUtil.post(new ACAutoLoginEvent());
			}else {
				//清除 application 中的临时账号数据
				Log.i(LogTag.TAG_AC, "clear tmp ac data in application");
				// Temporary account data in the application object is cleared so the restarted
				// start screen does not pick it up.
				BaseApplication.getInstance().setTmpAcToken("");
				BaseApplication.getInstance().setTmpAcUserId("");
				BaseApplication.getInstance().setTmpAcUserName("");
				// 重启app，进入启动页面
				Log.i(LogTag.TAG_AC, "switchAC: 启动MainActivity");
				Intent launchIntent = context.getPackageManager()
						.getLaunchIntentForPackage(context.getPackageName());
				// CLEAR_TASK with NEW_TASK removes every activity of the old task, so the launcher
				// activity starts alone.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				launchIntent.putExtra("ac_switch_ask", false);
				topActivity.startActivity(launchIntent);
			}
		}

	}
}
