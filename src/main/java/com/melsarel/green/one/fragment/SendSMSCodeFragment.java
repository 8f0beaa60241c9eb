/*
 * A fragment shows the user's bound phone number and has a button that asks the server to send a
 * verification code. On a click it sends the request and then at once replaces the phone container
 * with InputSMSCodeFragment. It does not wait for the reply, and a failed request is reported only
 * by a toast. The base class calls setContentView, setView, setValue and setListener to build the
 * screen, and onResume and onPause bracket the page for Umeng analytics.
 */
package com.melsarel.green.one.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 发送验证码入口
 */
public class SendSMSCodeFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * 日志标签
	 */
	private static final String TAG = "SendSMSCodeFragment";
	/**
	 * 当前手机号
	 */
	private TextView tvCurrentPhone; 
	/**
	 * 发送验证码按钮
	 */
	private Button btnSendSMSCode;

	@Override
	protected View setContentView() {
		// Inflated with no parent; the base class keeps the returned view as mContentView, which
		// setView searches.
		return LayoutInflater.from(getActivity()).inflate(R.layout.send_sms_code_content, null);
	}

	@Override
	protected void setView() {
		tvCurrentPhone = (TextView) mContentView.findViewById(R.id.tv_current_phone);
		btnSendSMSCode = (Button) mContentView.findViewById(R.id.btn_send_sms_code);
	}

	@Override
	protected void setValue() {
		// The number shown comes from the bound phone field of the shared user-center entity.
		tvCurrentPhone.setText(UserCenterControl.getInstance().getUserCenterEntity()
				.getBindPhone());
	}

	@Override
	protected void setListener() {
		btnSendSMSCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The fragment swap runs right after the request starts, so the input screen appears
		// whether or not the code is sent; addToBackStack lets Back return to this screen.
		case R.id.btn_send_sms_code:
			getVerifyCode();
			getFragmentManager().beginTransaction()
				.replace(R.id.fl_phone_container, new InputSMSCodeFragment()).addToBackStack(null)
				.commit();
			break;
		}
	}
	
	// -----------------------------------------------------------------------------------------------
	// ---------------------- 友盟统计 界面统计 ----------------------
	// -----------------------------------------------------------------------------------------------
	@Override
	public void onPause(){
		super.onPause();
		// onPageEnd must pair with the onPageStart in onResume under the same TAG page name.
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		RequestParams params = new RequestParams();
		// The "phone" parameter is filled from the user name of the user-center entity.
		params.put("phone", UserCenterControl.getInstance().getUserCenterEntity().getUserName());
		// The application context is taken now, so the failure toast does not need this fragment's
		// activity when the callback runs later.
		final Context appContext = getActivity().getApplicationContext();
		// A failed request is reported to the user with a toast.
		ServerRequest.getInstance().phoneCheckCode(params, new AsyncHttpResponseControl() {
			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(appContext, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
