/*
 * Drives login at start-up. It checks whether the guide has been read, asks the server to confirm
 * the login, then logs into the chat SDK with the account id from the response. On success it
 * stores the user data and opens MainActivity. Failures lead to startLoginActivity, the guide
 * screen or an app exit. The passed Context is cast to Activity and finished on these paths, so it
 * must be an Activity. accessCode affects only the login_from_self extra and the login-source
 * flags.
 */
package com.melsarel.green.one.common.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.activity.GuideActivity;
import com.melsarel.green.one.activity.LoginActivity;
import com.melsarel.green.one.activity.UpdateActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.manager.ActivitysManager;
import com.melsarel.green.one.custom.inteface.IHxCallBackControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.LoginResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.LocalDataUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;
import com.umeng.analytics.MobclickAgent;

public class CheckLoginControl {
	private final static String TAG = CheckLoginControl.class.getSimpleName();
	/**
	 * Created eagerly when the class loads; the null check in getInstance is only a fallback.
	 */
	private static CheckLoginControl instance = new CheckLoginControl();

	public static CheckLoginControl getInstance() {
		if (instance == null) {
			instance = new CheckLoginControl();
		}
		return instance;
	}
	
	public void checkLogin(Context context,String accessCode) {
		// Before the guide has been read, no server call is made: the guide screen opens and the
		// caller is finished.
		if (LocalDataUtil.isReadGuide(context)) {
			checkLogin4Server(context,accessCode);
		} else {
			Intent guideintent = new Intent(context,
					GuideActivity.class);
			// True when no accessCode was given; both null and "" give true through
			// TextUtils.isEmpty.
			guideintent.putExtra("login_from_self", TextUtils.isEmpty(accessCode));
			context.startActivity(guideintent);
			((Activity) context).finish();
		}
	}

	private void checkLogin4Server(final Context context, final String accessCode) {
		ServerRequest.getInstance().checkLogin(context,
				new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String content) {
						LLog.i(TAG, "登录请求成功");
						// The parent class sends parse failures to onFailure, so this null branch
						// is only a fallback.
						if (baseEntity == null) {
							startLoginActivity(context,accessCode);
						}else if(baseEntity.getRet() == 0) {
							// The body is parsed a second time into the richer login entity to
							// read the chat account id; ret 0 is the only success code.
							LoginResponseEntity loginResponse = (LoginResponseEntity) JsonUtils
									.parseJson2Obj(content,
											LoginResponseEntity.class);
							EMChatManager.getInstance().login(
									loginResponse.getContent().getHuanxinId(),
									"HX_PASSWORD_PLACEHOLDER",new LoginCallBack(context,loginResponse,accessCode));
						} else{
							startLoginActivity(context,accessCode);
						}
					}

					@Override
					public void onFailure(String error) {
						LLog.i(TAG, "登录请求失败--" + error);
						startLoginActivity(context,accessCode);
					}
				});

	}
	
	public void accessLogin(final Context context, final String accessCode) {
		RequestParams params = new RequestParams();
		params.put("accessCode", accessCode);
		ServerRequest.getInstance().accessLogin(params,
				new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String content) {
						LLog.i(TAG, "登录请求成功");
						// The parent calls this only with a non-null entity, so getRet can be read
						// directly.
						if (baseEntity.getRet() == 0) {
							LoginResponseEntity loginResponse = (LoginResponseEntity) JsonUtils
									.parseJson2Obj(content,
											LoginResponseEntity.class);
							EMChatManager.getInstance().login(
									loginResponse.getContent().getHuanxinId(),
									"HX_PASSWORD_PLACEHOLDER", new LoginCallBack(
											context, loginResponse, accessCode));
						} else {
							startLoginActivity(context,accessCode);
						}
					}

					@Override
					public void onFailure(String error) {

						// On a network failure with the guide already read, the app exits instead
						// of showing the login screen; otherwise the guide is shown.
						if (LocalDataUtil.isReadGuide(context)) {
							LLog.e(TAG, error);
							AppUtil.exitSoft(context);
							((Activity) context).finish();
						} else {
							Intent guideintent = new Intent(context,
									GuideActivity.class);
							guideintent.putExtra("login_from_self", TextUtils.isEmpty(accessCode));
							context.startActivity(guideintent);
							((Activity) context).finish();
						}
					}
				});

	}

	private  void startLoginActivity(Context context,String accessCode) {
		// When the stored login flag is false, the chat session is logged out and the app exits;
		// only a user who was logged in before is sent to the login or guide screen.
		if(!ContactSharePreferenceUtils.getIsLogin(context)){
			EMChatManager.getInstance().logout( null);
			AppUtil.exitSoft(context);
			((Activity) context).finish();
			return;
		}else {
			Intent intent = new Intent();
			if (LocalDataUtil.isReadGuide(context)) {
				intent.setClass(context, LoginActivity.class);
			} else {
				intent.setClass(context, GuideActivity.class);
			}
			intent.putExtra("login_from_self", TextUtils.isEmpty(accessCode));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			((Activity) context).finish();
		}
	}
	
	private void loginHXSuccess(Context mContext,
			LoginResponseEntity mLoginResponse,String accessCode) {
		LLog.i(TAG, "成功登录环信服务端");
		// Errors while loading the cached groups and conversations are swallowed, so the login
		// still completes.
		try {
			// 加载所有 group 和 conversation
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
		} catch (Exception e) {
		}

		UserCenterBaseInfosModel userCenterInfos = mLoginResponse.getContent();
		// The mobile token is set for later HTTP calls before the user data is saved and the
		// screen changes.
		AsyncHttpUtil.setToken(userCenterInfos.getMobileToken());
		UserCenterControl.getInstance().getUserCenterEntity()
				.setRoleId(userCenterInfos.getRoleId());

		IMDaoControl.getInstance().saveUserCenterInfos2Local(userCenterInfos);
		// Marks the guide as read, so a later checkLogin goes straight to the server check.
		LocalDataUtil.setReadGuide(mContext);
		// Both flags come from accessCode: a non-empty code sets login-from-class to true and
		// from-desk to false, and an empty code does the reverse.
		ContactSharePreferenceUtils.setLoginFromZxkClass(mContext, !TextUtils.isEmpty(accessCode));
		ContactSharePreferenceUtils.setFromDesk(mContext, TextUtils.isEmpty(accessCode) ? true : false);
		// When the login runs from UpdateActivity the current screen stays; otherwise any
		// LoginActivity is closed and MainActivity replaces the caller.
		if(!(mContext instanceof UpdateActivity)) {
			ActivitysManager.getInstance().exitActivity(LoginActivity.class);
			StartActivityUtil.startActivity(mContext, MainActivity.class);
			((Activity) mContext).finish();
		}
	}
	
	/**
	 * Chat SDK login callback that carries the context, the parsed login response and accessCode,
	 * so the success and failure paths can reuse them.
	 */
	private class LoginCallBack extends IHxCallBackControl {
		private Context mContext;
		private LoginResponseEntity mLoginResponse;
		private String accessCode;
		public LoginCallBack(Context context,
				LoginResponseEntity loginResponse,String accessCode) {
			mLoginResponse = loginResponse;
			mContext = context;
			this.accessCode = accessCode;
		}

		@Override
		public void onSendSuccess() {
			loginHXSuccess(mContext, mLoginResponse,accessCode);
			MobclickAgent.onEvent(mContext, "lwtx_zxk_0000024");
		}

		@Override
		public void onSendFail(int code, String message) {
			MobclickAgent.onEvent(mContext, "lwtx_zxk_0000026");
			// A failed chat login is handled like a failed server check and falls back to
			// startLoginActivity.
			startLoginActivity(mContext,accessCode);
			LLog.i(TAG, "用户登录失败--message--" + message + "--code--" + code);
		}

	}
}
