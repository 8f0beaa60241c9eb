/*
 * Edits the user's full name held in UserCenterControl's entity. The field is prefilled from that
 * entity. Save trims the text, rejects it if empty or disallowed, and writes it back and returns
 * RESULT_OK only when it differs from the stored name. No network request is made here.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.lib.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class ResetFullNameActivity extends BaseFragmentActivity {

	private final static String TAG = "ResetFullNameActivity";
	private EditText etFullName;
	private String strFullName;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(R.layout.reset_full_name_main);
		super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	@Override
	protected void setView() {
		
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
		tvTitleBarLeft.setText(getString(R.string.str_reset_fullname));
		tvTitleBarRight.setVisibility(View.VISIBLE);
		tvTitleBarRight.setText(R.string.str_save);
		
		etFullName = (EditText) findViewById(R.id.et_full_name);
		
	}

	@Override
	protected void setValue() {
		etFullName.setText(UserCenterControl.getInstance().getUserCenterEntity().getFullname());
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	@Override
	protected void clickTitleBarRight() {

		// Trim removes only outer spaces, e.g. " Lei " becomes "Lei".
		strFullName = etFullName.getText().toString().trim();
		BaseApplication.getInstance().hideKeyboard(this);
		if(StringUtil.isEmpty(strFullName)){
			mCustomToast.showShort(R.string.str_full_name_tip);
			return;
		}
		
		// Requires at least one character, each from the pattern's range, an ASCII letter or a
		// digit, so "Li Lei" fails on its inner space. Names containing any character listed in
		// checkNickName are rejected too.
		if(!strFullName.matches("^[\u4e00-\u9fa5a-zA-Z0-9]+$") || checkNickName(strFullName)){
			mCustomToast.showShort("只能是汉字或字母、数字");
			return;
		}
		
		// An unchanged name finishes without setting a result, so the caller gets RESULT_OK only
		// on a real change.
		if(!strFullName.equals(UserCenterControl.getInstance().getUserCenterEntity().getFullname())){
			UserCenterControl.getInstance().getUserCenterEntity().setFullname(strFullName);
			setResult(RESULT_OK);
		}
		this.finish();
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
	
	/**
	 * Returns true as soon as the name contains any of the five listed characters; an empty name
	 * returns false.
	 */
	private boolean checkNickName(final String name){

		String[] strMatcher = {"\u2f00", "\u2f01", "\u2f03", "\u4e5b", "\u2f02"};
		for (int i = 0; i < strMatcher.length; i++) {
			
			if(name.contains(strMatcher[i])){
				return true;
			}
		}
		return false;
	}

}
