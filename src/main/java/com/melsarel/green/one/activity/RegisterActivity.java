/*
 * Drives phone-number sign-up. The phone field's watcher keeps strPhone current and enables the
 * two action buttons. Tapping the code button first asks the server whether the number is taken;
 * if it is free, CountDown requests an SMS code and locks the button for sixty seconds. The
 * register button validates every field, then posts the form. Each HTTP callback reaches the UI
 * only through mHandler, which closes the loading dialog and either toasts or passes the returned
 * account to saveUsreInfos, which stores credentials and token and routes by role.
 */
package com.melsarel.green.one.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetPhoneIsRegisteredResponseEntity;
import com.melsarel.green.one.entity.RegisterResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseFragmentActivity {

	public static final String TAG = "RegisterActivity";

	/**
	 * Handler what codes for mHandler; they must stay distinct, since handleMessage switches on
	 * them to pick how to read msg.obj.
	 */
	private static final int USER_REGISTER_SUCCESS = 0;
	private static final int USER_REGISTER_FAIL = -1;
	private static final int REGISTER_REQUEST_FAIL = 4;
	private static final int PHONE_REGISTERED_STATUS_SUCCESS = 2;
	/**
	 * Sixty seconds in milliseconds, ticking once a second; onTick turns the remaining time back
	 * into whole seconds for the button label.
	 */
	private static final long COUNT_DOWN_DURATION = 60 * 1000;
	private static final long COUNT_DOWN_INTERVAL = 1000;

	private Button btnVerifyCountdown;
	private Button btnRegister;
	private TextView tvLoginByExistedAccount;
	private Button btnLoginByQQ;
	private Button btnLoginByWeiXin;
	private Button btnLoginByWeiBo;
	private EditText etRegisterPhone;
	private EditText etRegisterPsw;
	private EditText etRegisterVerify;
	private EditText etNickName;
	private CountDown countDown;

	/**
	 * Written by PhoneTextWatcher on each edit and read by the phone-check and code requests, so
	 * both use the latest typed number.
	 */
	private String strPhone;
	private String strPsw;
	/**
	 * Set by VerifyTextWatcher; startVerify checks it and startRegister sends it as "checkcode".
	 */
	private String strVerify;
	private Map<String, Object> registerParams;
	public static final String SP_USERNAME = "username";
	public static final String SP_PASSWORK = "password";

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(R.layout.register_main);
		super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	protected void clearEditInfos() {

		etRegisterPhone.getText().clear();
		etRegisterPsw.getText().clear();
		etRegisterVerify.getText().clear();
		etNickName.getText().clear();
	}

	protected void setView() {

		//title view
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getResources().getString(R.string.str_register));
		btnVerifyCountdown = (Button) findViewById(R.id.tv_verification_by_countdown);
		btnRegister = (Button) findViewById(R.id.btn_start_verify);
		tvLoginByExistedAccount = (TextView) findViewById(R.id.tv_login_by_existed);
		btnLoginByQQ = (Button) findViewById(R.id.btn_login_by_qq);
		btnLoginByWeiXin = (Button) findViewById(R.id.btn_login_by_weixin);
		btnLoginByWeiBo = (Button) findViewById(R.id.btn_login_by_weibo);
		etRegisterPhone = (EditText) findViewById(R.id.et_register_phone);
		etRegisterPsw = (EditText) findViewById(R.id.et_register_password);
		etRegisterVerify = (EditText) findViewById(R.id.et_register_verify_code);
		etNickName = (EditText) findViewById(R.id.et_input_nick_name);

	}

	@Override
	protected void setValue() {

		registerParams = new HashMap<String, Object>();
		// Both buttons start disabled and stay so until PhoneTextWatcher sees a non-empty phone
		// field.
		btnRegister.setEnabled(false);//注册按钮
		btnVerifyCountdown.setEnabled(false);//绑定计时按钮
		countDown = new CountDown(COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL);
	}

	@Override
	protected void setListener() {

		WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();

		btnVerifyCountdown.setOnClickListener(widgetOnClickListener);
		btnRegister.setOnClickListener(widgetOnClickListener);
		tvLoginByExistedAccount.setOnClickListener(widgetOnClickListener);
		findViewById(R.id.tv_user_agreement).setOnClickListener(widgetOnClickListener);

		etRegisterPhone.addTextChangedListener(new PhoneTextWatcher());
		etRegisterPsw.addTextChangedListener(new PswTextWatcher());
		etRegisterVerify.addTextChangedListener(new VerifyTextWatcher());
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_verification_by_countdown:

				// Only a non-empty, cellphone-shaped number goes on to the registration check;
				// otherwise a toast is shown and no request is made.
				if (StringUtil.isEmpty(strPhone) || !StringUtil.isCellphone(strPhone)) {
					mCustomToast.showShort(R.string.str_phone_error);
					return;
				}
				checkPhoneIsRegistered();
				break;

			case R.id.btn_start_verify:
				BaseApplication.getInstance().hideKeyboard(RegisterActivity.this);
				startVerify();
				break;

			case R.id.tv_login_by_existed:
				StartActivityUtil.startActivity(RegisterActivity.this, LoginActivity.class);
				break;

			case R.id.tv_user_agreement:
				startActivity(new Intent(RegisterActivity.this, WebViewActivity.class).putExtra("webviewUrl", ServerRequest.USER_AGREEMENT_URL));
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Checks run in a fixed order: phone format, code present, password present, password format,
	 * nickname present, then the agreement box. The first failure toasts and returns, so only one
	 * message shows per tap. Phone, password and nickname are read straight from the fields; the
	 * code comes from strVerify.
	 */
	public void startVerify() {

		String phone = etRegisterPhone.getText().toString();
		String psw = etRegisterPsw.getText().toString();
		String nickName = etNickName.getText().toString();

		if (!StringUtil.isCellphone(phone)) {
			mCustomToast.showShort(R.string.str_verify_phone);
			return;
		}

		if (StringUtil.isEmpty(strVerify)) {
			mCustomToast.showShort(R.string.str_input_verify_code_tip);
			return;
		}

		if (StringUtil.isEmpty(psw)) {
			mCustomToast.showShort(R.string.str_input_psw);
			return;
		} else if (!StringUtil.isPassword(psw)) {
			mCustomToast.showShort(R.string.str_input_error_new_psw_tip);
			return;
		}

		if (StringUtil.isEmpty(nickName)) {
			mCustomToast.showShort(R.string.str_input_user_name_tip);
			return;
		}

		CheckBox cbUserAgreement = (CheckBox) findViewById(R.id.cb_user_agreement);

		if (!cbUserAgreement.isChecked()) {
			mCustomToast.showShort(R.string.str_user_agreement_unchecked);
		} else {
			startRegister(phone, nickName, psw);
		}
	}

	public void startRegister(String phone, String nickName, String psw) {

		// With no network the request is skipped and REGISTER_REQUEST_FAIL is posted, so the user
		// sees the same failure toast as a failed request.
		if (!BaseApplication.getInstance().checkNetWork()) {
			mHandler.sendEmptyMessage(REGISTER_REQUEST_FAIL);
		} else {
			mLoadingDialog.show(getString(R.string.str_registering));
			RequestParams params = new RequestParams();
			params.put("username", phone);
			params.put("nickname", nickName);
			params.put("password", psw);
			params.put("checkcode", strVerify);
			// The role id comes from the entity held by UserCenterControl and is sent as text,
			// e.g. role 2 becomes "2".
			params.put("roleId", String.valueOf(UserCenterControl.getInstance().getUserCenterEntity().getRoleId()));

			ServerRequest.getInstance().register(params, new AsyncHttpResponseControl() {

				@Override
				public void onSuccess(BaseResponseEntity baseResponse, String content) {

					Message message = mHandler.obtainMessage();
					// the response carries the login token, so it is not logged
					LLog.i(TAG, "注册成功");
					// A non-zero ret is a server-side refusal, and its msg text is carried to the
					// toast; ret 0 parses the full body into RegisterResponseEntity for
					// saveUsreInfos.
					if (baseResponse.getRet() != 0) {
						message.what = USER_REGISTER_FAIL;
						message.obj = baseResponse.getMsg();
					} else if (baseResponse.getRet() == 0) {
						RegisterResponseEntity registerResponse = (RegisterResponseEntity) JsonUtils.parseJson2Obj(content,
								RegisterResponseEntity.class);
						message.what = USER_REGISTER_SUCCESS;
						message.obj = registerResponse;
					}

					mHandler.sendMessage(message);
				}

				@Override
				public void onFailure(String error) {

					LLog.i(TAG, "注册失败--" + error);
					// Transport failures carry no message; the handler shows the generic
					// request-failed string.
					mHandler.sendEmptyMessage(REGISTER_REQUEST_FAIL);
				}

			});

		}
	}

	/**
	 * Created while the activity is built, so it is bound to the main thread's looper; HTTP
	 * callbacks post here so that toasts, dialogs and navigation run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, closing the dialog opened by startRegister or
			// checkPhoneIsRegistered before the outcome is shown.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case USER_REGISTER_FAIL:
				mCustomToast.showShort((String) msg.obj);
				break;

			case USER_REGISTER_SUCCESS:

				MobclickAgent.onEvent(RegisterActivity.this, "lwtx_zxk_0000025");
				RegisterResponseEntity registerResponse = (RegisterResponseEntity) msg.obj;
				mCustomToast.showShort(R.string.str_register_success);
				saveUsreInfos(registerResponse);
				break;

			case REGISTER_REQUEST_FAIL:
				mCustomToast.showShort(R.string.str_request_fail);
				break;

			case PHONE_REGISTERED_STATUS_SUCCESS:

				GetPhoneIsRegisteredResponseEntity.PhoneRegisterStatus phoneStatus = (GetPhoneIsRegisteredResponseEntity.PhoneRegisterStatus) msg.obj;
				// Status 0 means the number is free; only then does the countdown start, which
				// also sends the SMS code request. Any other status shows the already-exists
				// toast.
				if (phoneStatus.getStatus() == 0) { //未注册

					countDown.startCountDown();
				} else {

					mCustomToast.showShort(R.string.str_set_user_name_already_exist);
				}

				break;

			default:
				break;
			}

		}

	};

	private class PhoneTextWatcher extends BaseTextWatcher {

		@Override
		public void onTextChang(String s, int start, int before, int count) {

			strPhone = s;
			// Empty text disables both buttons and any text enables them, e.g. typing "1" enables
			// them before the number is complete.
			if (s.length() != 0) {
				btnRegister.setEnabled(true);
				btnVerifyCountdown.setEnabled(true);
			} else {
				btnRegister.setEnabled(false);
				btnVerifyCountdown.setEnabled(false);
			}
		}

	}

	private class PswTextWatcher extends BaseTextWatcher {

		@Override
		public void onTextChang(String s, int start, int before, int count) {

			strPsw = s;
		}

	}

	private class VerifyTextWatcher extends BaseTextWatcher {

		@Override
		public void onTextChang(String s, int start, int before, int count) {

			strVerify = s;
		}

	}

	private class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division drops the remainder, e.g. 59400 ms left shows "59" before the
			// resend suffix.
			String remmainTiem = String.valueOf(millisUntilFinished / 1000);
			btnVerifyCountdown.setText(remmainTiem + getResources().getString(R.string.str_60_resend));
		}

		@Override
		public void onFinish() {

			// Runs once the sixty seconds pass, letting the user ask for a new code.
			btnVerifyCountdown.setEnabled(true);
			btnVerifyCountdown.setText(R.string.str_get_verify_code_again);
		}

		/**
		 * The button is disabled before the request and the timer start, so a second tap cannot
		 * send another code during the countdown.
		 */
		public void startCountDown() {
			btnVerifyCountdown.setEnabled(false);
			getVerifyCode();
			super.start();
		}

	}

	private void getVerifyCode() {

		RequestParams params = new RequestParams();
		params.put("phone", strPhone);
		// Both callbacks are empty, so the send result never changes the screen; the running
		// countdown is the only feedback.
		ServerRequest.getInstance().phoneCheckCode(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
			}

			@Override
			public void onFailure(String error) {

			}

		});
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so onTick and onFinish do not update the button after the activity
		// is gone.
		countDown.cancel();
	}

	private void checkPhoneIsRegistered() {

		mLoadingDialog.show(getString(R.string.str_loading_tip));
		RequestParams params = new RequestParams();
		params.put("phone", strPhone);
		ServerRequest.getInstance().isRegistered(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {

				// Only ret 0 is parsed; msg.obj receives the content object whose status the
				// handler reads. Any other ret or a failure shows the generic request-failed
				// toast.
				if (baseEntity.getRet() == 0) {
					GetPhoneIsRegisteredResponseEntity entity = (GetPhoneIsRegisteredResponseEntity) JsonUtils.parseJson2Obj(content,
							GetPhoneIsRegisteredResponseEntity.class);
					Message msg = mHandler.obtainMessage();
					msg.what = PHONE_REGISTERED_STATUS_SUCCESS;
					msg.obj = entity.getContent();
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(REGISTER_REQUEST_FAIL);
				}
			}

			@Override
			public void onFailure(String error) {

				mHandler.sendEmptyMessage(REGISTER_REQUEST_FAIL);
			}

		});

	}

	private void saveUsreInfos(RegisterResponseEntity registerResponse) {

		// Phone and password are re-read from the fields at success time and saved under
		// SP_USERNAME and SP_PASSWORK.
		SharedPreferenceUtil.setStringValue(RegisterActivity.this, SP_USERNAME, etRegisterPhone.getText().toString());
		SharedPreferenceUtil.setStringValue(RegisterActivity.this, SP_PASSWORK, etRegisterPsw.getText().toString());
		UserCenterBaseInfosModel userCenterInfos = registerResponse.getContent();

		IMDaoControl.getInstance().saveUserCenterInfos2Local(userCenterInfos);
		// The token is handed to AsyncHttpUtil before any next screen is started.
		AsyncHttpUtil.setToken(userCenterInfos.getMobileToken());
		// Role 1 opens TeacherCourseSelectActivity with the credentials and token, role 2 opens
		// GuideSchoolSelectActivity, and any other role broadcasts a login request limited by
		// setPackage to this app. This activity is not finished in any branch.
		switch (userCenterInfos.getRoleId()) {
		case 1:
			Intent intent = new Intent(RegisterActivity.this, TeacherCourseSelectActivity.class);
			intent.putExtra("username", etRegisterPhone.getText().toString());
			intent.putExtra("password", etRegisterPsw.getText().toString());
			intent.putExtra("token", userCenterInfos.getMobileToken());
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(RegisterActivity.this, GuideSchoolSelectActivity.class);
			startActivity(intent);
			break;
		default:
			intent = new Intent("com.melsarel.green.one.ACTION_START_LOGIN");
			intent.setPackage(getPackageName());
			intent.putExtra("username", etRegisterPhone.getText().toString());
			intent.putExtra("password", etRegisterPsw.getText().toString());
			sendBroadcast(intent);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

}
