/*
 * Runs the login screen: it takes a phone number and password, checks them, posts them to the
 * server's /user/login endpoint and, on success, stores the returned user profile and opens the
 * main question screen. Logins can start from the login button or from a local broadcast that
 * carries the credentials as extras, and both paths go through startLogin. Network callbacks never
 * touch the UI directly; they post coded messages to mHandler, which dismisses the loading dialog
 * and acts on the code. The last credentials tried are kept in SharedPreferences and refilled when
 * the screen opens.
 */
package com.melsarel.answer.questions.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.AnswerBaseApplication;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.answer.questions.entity.LoginResponseEntity;
import com.melsarel.answer.questions.entity.db.UserCenterBaseInfosModel;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.FileUtil;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.answer.questions.utils.http.ExtenHttpResponseHandler;
import com.melsarel.answer.questions.utils.http.JsonUtils;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.lib.view.CustomToast;
import com.melsarel.green.one.lib.util.NetWorkUtil;

public class LoginActivity extends BaseCompatActivity {
	private final static String TAG = LoginActivity.class.getSimpleName();
	
	private EditText etPhone;
	private EditText etPsw;
	
	private Button btnStartLogin;
	private TextView tvLostPsw;
	
	/**
	 * Values for Message.what handled by mHandler; LOGIN_GW_SERVER_FAIL travels in Message.obj
	 * with LOGIN_FAIL rather than as a what code.
	 */
	private static final int LOGIN_SUCCESS = 0;
	private static final int LOGIN_FAIL = 2;
	private static final int LOGIN_GW_SERVER_FAIL = 4;
	private static final int HAS_NOT_INSTALL_WECHAT = 6;
	private static final int ERROR_ACCOUNT = -1;
	
	/**记住用户名、密码*/
	private static final String SP_USERNAME = "username";
	/**
	 * These keys name both the SharedPreferences entries and the Intent extras that LoginReceiver
	 * reads the credentials from.
	 */
	private static final String SP_PASSWORK = "password";
	
	private LoginReceiver loginReceiver;
	boolean fromSelf = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		
		// setView must run first because setValue and setListener use the views it looks up;
		// setListener runs last, so the text watchers do not fire while setValue prefills the
		// fields.
		setView();
		setValue();
		setListener();
	}
	
	protected void clearEditInfos() {
		etPhone.setText("");
		etPsw.setText("");
	}
	
	protected void setView() {
		initToolbar();
		
		setTransparentStatusBar();
		
		mCustomToast = new CustomToast();
		
		etPhone = (EditText) findViewById(R.id.et_login_phone);
		etPsw = (EditText) findViewById(R.id.et_login_password);
		btnStartLogin = (Button) findViewById(R.id.btn_start_login);
		tvLostPsw = (TextView) findViewById(R.id.tv_lost_psw);
	}
	
	protected void setValue() {
		setTopTitle(R.string.str_login);
		
		Intent intent = getIntent();
		if(null != intent) {
			String phoneNumber = intent.getStringExtra("username");
			if(!StringUtil.isEmpty(phoneNumber)) {
				etPhone.setText(phoneNumber);
			}
			fromSelf = intent.getBooleanExtra("login_from_self", true);
		}
		
		// Stored credentials override the username passed in the Intent: with extra "x" and stored
		// "a"/"p" the field ends up showing "a". If either stored value is empty, the button
		// starts disabled until both fields hold text.
		String username = SharedPreferenceUtil.getString(this, SP_USERNAME, "");
		String password = SharedPreferenceUtil.getString(this, SP_PASSWORK, "");
		if(!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)) {
			etPhone.setText(username);
			etPsw.setText(password);
		} else {
			btnStartLogin.setEnabled(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (!this.isFinishing()) {
			this.finish();
		}
		
		// Null only if setListener never ran; the receiver registered there must be unregistered
		// before the activity goes away.
		if(null != loginReceiver) {
			unregisterReceiver(loginReceiver);
		}
	}
	
	protected void setListener() {
		WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
		loginReceiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter("com.melsarel.answer.questions.ACTION_START_LOGIN");
		// From Android 13 the receiver is registered as not exported, so that only this app's
		// broadcasts start a login with their username and password.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(loginReceiver, filter);
		}
		
		btnStartLogin.setOnClickListener(widgetOnClickListener);
		tvLostPsw.setOnClickListener(widgetOnClickListener);
		setLeftBtn(R.drawable.ic_back_arrow, widgetOnClickListener);
		etPhone.addTextChangedListener(new BaseTextWatcher() {
			@Override
			public void onTextChang(String s, int start, int before, int count) {
				// Length is checked before trimming, so a phone field of "  " enables the button,
				// but the trimmed click path then sends an empty username and startLogin shows the
				// input-phone toast.
				if(s.length() == 0 || etPsw.getText().toString().length() == 0) {
					btnStartLogin.setEnabled(false);
				} else {
					btnStartLogin.setEnabled(true);
				}
			}
		});
		etPsw.addTextChangedListener(new BaseTextWatcher() {
			@Override
			public void onTextChang(String s, int start, int before, int count) {
				if(s.length() == 0 || etPhone.getText().toString().length() == 0) {
					btnStartLogin.setEnabled(false);
				} else {
					btnStartLogin.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that creates it. The activity is
	 * constructed on the main thread, so messages sent from network callbacks are handled on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so that every outcome, including codes with no case,
			// closes the dialog shown by startLogin.
			mLoadingDialog.dismiss();
			switch(msg.what) {
				case LOGIN_SUCCESS:
					StartActivityUtil.startActivity(LoginActivity.this, AnswerQuestionMainActivity.class);
					finish();
					break;
				case LOGIN_FAIL:
					int error = (Integer) msg.obj;
					break;
					
				case ERROR_ACCOUNT:
					mCustomToast.showShort(R.string.str_null_account);
					break;
					
			}
		}
	};
	
	
	/**
	 * 登陆操作
	 */
	public void startLogin(String username, String password) {
		// The checks run in order and stop at the first failure: empty username, empty password,
		// password format, then network availability. If the network check fails, this method
		// shows nothing and sends no request.
		if(StringUtil.isEmpty(username)) {
			mCustomToast.showShort(R.string.str_input_tel_num);
		} else if(StringUtil.isEmpty(password)) {
			mCustomToast.showShort(R.string.str_input_psw);
		} else if(!StringUtil.isPassword(password)) {
			mCustomToast.showShort(R.string.str_input_error_new_psw_tip);
		} else if(NetWorkUtil.checkNetWork(this)) {
			// The credentials are saved before the request is sent, so setValue refills them on
			// the next launch even if this login fails.
			SharedPreferenceUtil.setStringValue(this, SP_USERNAME, username);
			SharedPreferenceUtil.setStringValue(this, SP_PASSWORK, password);
			
			mLoadingDialog.show(getString(R.string.str_loging));
			RequestParams params = new RequestParams();
			params.put("username", username);
			params.put("password", password);
			
			AnswerAsyncHttpUtils.post(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/user/login", params,
					BaseResponseEntity.class, new ExtenHttpResponseHandler<BaseResponseEntity>() {

				@Override
				public void onStart() {
				}
				
				@Override
				public void onFinish() {
				}
				
				@Override
				public void onSuccess(final int httpCode, final BaseResponseEntity obj, final String content) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.i(TAG, "登录请求成功--");
							if (obj != null) {
								if (obj.getRet() == -1) {
									Message msg = mHandler.obtainMessage();
									msg.obj = obj.getMsg();
									msg.what = ERROR_ACCOUNT;
									mHandler.sendMessage(msg);
									return;
								} else if (obj.getRet() == 0) {
									Log.i(TAG, "成功登录GW服务端--");
									// The raw body is parsed a second time as LoginResponseEntity
									// because the handler was typed with BaseResponseEntity, which
									// does not carry the user profile.
									LoginResponseEntity loginResponse = (LoginResponseEntity) JsonUtils.parseJson2Obj(content, LoginResponseEntity.class);
									if(null != loginResponse) {
										UserCenterBaseInfosModel model = loginResponse.getContent();
										if (null != model) {
											saveUserInfo(model);
											Message msg = mHandler.obtainMessage();
											msg.obj = loginResponse;
											msg.what = LOGIN_SUCCESS;
											mHandler.sendMessage(msg);
											return;
										}
									}
								}
							}
							sendLoginFail();
						}
					});
				}
				
				@Override
				public void onFailure(int httpCode, String resultMsg) {
					Log.i(TAG, "登录GW服务端请求失败--" + resultMsg);
					// This callback does not switch threads itself; sending the message through
					// mHandler moves the handling onto the main thread.
					Message msg = mHandler.obtainMessage();
					msg.obj = LOGIN_GW_SERVER_FAIL;
					msg.what = LOGIN_FAIL;
					mHandler.sendMessage(msg);
				}
			});
			
		}
	}
	
	private class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter already limits the receiver to
			// it, and the extras are passed unchecked, since startLogin validates them.
			if("com.melsarel.answer.questions.ACTION_START_LOGIN".equals(intent.getAction())) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "收到广播 ====== " + intent.getAction());
				startLogin(intent.getStringExtra(SP_USERNAME), intent.getStringExtra(SP_PASSWORK));
			}
		}
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (R.id.layout_left == view.getId()) {
				finish();
			} else if(R.id.btn_start_login == view.getId()) {
				AnswerBaseApplication.getInstance().hideKeyboard(LoginActivity.this);
				// Both values are trimmed here, so " 138 " is sent as "138". Whitespace-only input
				// becomes empty and fails the first checks in startLogin.
				startLogin(etPhone.getText().toString().trim(), etPsw.getText().toString().trim());
			}  else if(R.id.tv_lost_psw == view.getId()) {
				StartActivityUtil.startActivity(LoginActivity.this, ResetPwdActivity.class);
			}
		}
	}
	
	private void isFinishLoginActivity() {
		if (!this.isFinishing()) {
			this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void exitLoginBeforeAct() {
	}
	
	private void sendLoginFail() {
		Message msg = mHandler.obtainMessage();
		msg.obj = LOGIN_GW_SERVER_FAIL;
		msg.what = LOGIN_FAIL;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 保存登录成功后用户信息方法
	 * @param userCenterBaseInfosModel
	 */
	private void saveUserInfo(UserCenterBaseInfosModel userCenterBaseInfosModel) {
		// The login flag is written first, followed by each profile field; the organize name from
		// the server is stored as the class name.
		AnswerSharePrefrenceUtils.setIsLogin(this, true);
		AnswerSharePrefrenceUtils.setUserId(this, userCenterBaseInfosModel.getUserId());
		AnswerSharePrefrenceUtils.setUserName(this, userCenterBaseInfosModel.getUserName());
		AnswerSharePrefrenceUtils.setFullName(this, userCenterBaseInfosModel.getFullname());
		AnswerSharePrefrenceUtils.setIconUrl(this, userCenterBaseInfosModel.getFigureUrl());
		AnswerSharePrefrenceUtils.setNickName(this, userCenterBaseInfosModel.getNickname());
		AnswerSharePrefrenceUtils.setToken(this, userCenterBaseInfosModel.getMobileToken());
		AnswerSharePrefrenceUtils.setGradeName(this, userCenterBaseInfosModel.getGradeName());
		AnswerSharePrefrenceUtils.setClassName(this, userCenterBaseInfosModel.getOrganizeName());
	}
	
}
