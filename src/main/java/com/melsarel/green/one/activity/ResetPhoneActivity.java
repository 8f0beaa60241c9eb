/*
 * Hosts the phone bind and reset flow as a fragment container, chosen from the user's stored bound
 * phone. A null, empty or non-digit value loads ConfirmNewPhoneFragment with the isFromRegOrLogin
 * flag; otherwise SendSMSCodeFragment loads. When opened from registration or login, the right
 * title becomes a skip button that routes by role. Both back paths pop the fragment back stack
 * before finishing.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.fragment.ConfirmNewPhoneFragment;
import com.melsarel.green.one.fragment.SendSMSCodeFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：重置（绑定）手机<br>
 */
public class ResetPhoneActivity extends BaseFragmentActivity{
	
	private static final String TAG = "ResetPhoneActivity";

	/** 当前手机号 */
	private String strCurrentPhone;
	
	/** 编辑框 -- 当前手机号 */
	private EditText etCurrentPhone;
	
	/** 编辑框 -- 输入的新手机号 */
	private EditText etNewPhone;
	
	private EditText etVerifyCode;
	
	private Button btnGetVerifyCode;
	
	private Button btnSubmit;

	/**
	 * Read from the intent extra, false by default; it shows the skip button and is forwarded to
	 * ConfirmNewPhoneFragment.
	 */
	private boolean isFromRegOrLogin;

	
	/**
	 * Handler对象（用于异步处理）
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	@Override
	protected void loadLayout(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.reset_phone_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}
	
	@Override
	protected void setView(){
		etNewPhone = (EditText)findViewById(R.id.et_new_phone_number);
		etVerifyCode = (EditText)findViewById(R.id.et_phone_verification_code);
		btnGetVerifyCode = (Button)findViewById(R.id.btn_get_verification_code);
		btnSubmit = (Button)findViewById(R.id.btn_phone_submit);
		
		
	}
	
	@Override
	protected void setValue(){
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		isFromRegOrLogin = getIntent().getBooleanExtra("isFromRegOrLogin",false);
		
		if(isFromRegOrLogin){
			tvTitleBarRight.setVisibility(View.VISIBLE);
			// Clears any drawables on the right title so only the skip text shows.
			tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			tvTitleBarRight.setText("跳过");
		}
		String phone = UserCenterControl.getInstance().getUserCenterEntity().getBindPhone();
		// TextUtils.isDigitsOnly returns true for "", so the length check is what sends an empty
		// phone to the bind screen. null, "" or "abc" means bind; "12345" means reset.
		if (phone == null || phone.length() == 0 || !TextUtils.isDigitsOnly(phone)) {
			tvTitleBarLeft.setText(R.string.str_phone_bound);
			ConfirmNewPhoneFragment fragment = new ConfirmNewPhoneFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromRegOrLogin", isFromRegOrLogin);
			fragment.setArguments(bundle);
			// replace without addToBackStack, so back finishes the activity unless a fragment has
			// pushed entries.
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_phone_container, fragment).commit();
		} else {
			tvTitleBarLeft.setText(R.string.str_phone_reset);
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_phone_container, new SendSMSCodeFragment()).commit();
		}
	}
	
	@Override
	protected void setListener(){
		
	}
	
	@Override
	protected void clickTitleBarLeft(){
		back();
	}
	
	@Override
	protected void clickTitleBarRight(){
		// Role id 1 goes to TeacherCourseSelectActivity with isFromRegOrLogin set; any other role
		// goes to MainActivity. This activity is not finished, so it stays under the new one.
		if(UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 1){
			Intent intent = new Intent(this, TeacherCourseSelectActivity.class);			
			intent.putExtra("isFromRegOrLogin", true);
			startActivity(intent);
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		
	}
	
	private void back() {
		// Used by both the title back button and the system back key: each press pops one fragment
		// entry, and the activity finishes only when none remain.
		if(getSupportFragmentManager().getBackStackEntryCount() > 0){
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}
	
	@Override 
	public void onBackPressed() { 
		back();
	}
	
	/**
	 * Matching page-end and page-start analytics calls mark how long this screen is shown.
	 */
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
}
