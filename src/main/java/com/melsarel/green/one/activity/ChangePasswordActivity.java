/*
 * Lets the user change the password by checking the typed old password against the copy saved in
 * SharedPreferences and sending both passwords to the server. The stored copy is read in setValue.
 * The focus listener compares against it to show or hide the error tip, and the copy is rewritten
 * after a successful change. Text watchers on the two fields keep the submit button enabled only
 * while both have text. changePwd runs the local checks before the network call. Note that the
 * submit path itself does not compare against the stored copy, so the server's ret code decides
 * the outcome.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.custom.view.ClearEditText;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 修改手机密码界面<br>
 */
public class ChangePasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Page name reported to MobclickAgent in onResume and onPause, so the start and end calls of
	 * this screen pair up.
	 */
	private static final String TAG = "ChangePasswordActivity";
	/**
	 * SharedPreferences key of the locally kept password: read once in setValue and overwritten
	 * with the new password when the server reports success.
	 */
	private static final String SP_PASSWORK = "password";

	/** 输入原密码 */
	private ClearEditText mOldPwdEditText;
	/** 输入新密码 */
	private ClearEditText mNewPwdEditText;
	/** 原密码错误信息 */
	private TextView mErrorTipTextView;
	/** 提交按钮 */
	private Button mSubmitBtn;
	/** 显示密码CheckBox */
	private CheckBox mPwdVisibleCheckBox;
	
	/** 原密码字符串 */
	private String mOldPwdStr;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.change_password_main);
	}

	@Override
	protected void setView() {
		mOldPwdEditText = (ClearEditText) findViewById(R.id.common_old_pwd);
		mNewPwdEditText = (ClearEditText) findViewById(R.id.common_new_pwd);
		mErrorTipTextView = (TextView) findViewById(R.id.tv_error_tip);
		mSubmitBtn = (Button) findViewById(R.id.btn_submit_pwd);
		mPwdVisibleCheckBox = (CheckBox) findViewById(R.id.cb_pwd_visible);
	}

	@Override
	protected void setValue() {
		tvTitleBarLeft.setText(getResources().getString(R.string.str_change_password));
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.back_normal), null, null, null);
        // Defaults to "" when nothing is stored. In that case any non-empty old password differs
        // from it and shows the error tip on blur.
        mOldPwdStr = SharedPreferenceUtil.getString(this, SP_PASSWORK, "");
	}

	@Override
	protected void setListener() {
	    mOldPwdEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChang(String s, int start, int before, int count) {
                // Each watcher checks its own new text s plus the other field, so typing in either
                // field gives the same result. For example, old "abc" and new "" leaves submit
                // disabled until the new field gets a character.
                if (s.length() == 0 || mNewPwdEditText.getText().toString().length() == 0) {
                    mSubmitBtn.setEnabled(false);
                } else {  
                    mSubmitBtn.setEnabled(true);
                }
            }
        });   
	    mOldPwdEditText.setCustomOnFocusChangeListener(new ClearEditText.CustomOnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only checked when the field loses focus. An empty field hides the tip instead of
                // flagging it, because the submit path reports that case with its own toast.
                if (!hasFocus) { 
                    if (!StringUtil.isEmpty(mOldPwdEditText.getText().toString())
                            && !mOldPwdEditText.getText().toString().equals(mOldPwdStr)) {
                        mErrorTipTextView.setVisibility(View.VISIBLE);
                    } else {
                        mErrorTipTextView.setVisibility(View.GONE);
                    }
                } 
            }
        });
	    
	    mNewPwdEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChang(String s, int start, int before, int count) {
                if (s.length() == 0 || mOldPwdEditText.getText().toString().length() == 0) {
                    mSubmitBtn.setEnabled(false);
                } else {
                    mSubmitBtn.setEnabled(true);
                }
            }
        }); 
	    
		mSubmitBtn.setOnClickListener(this);
		mPwdVisibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both fields switch together between visible text and masked password input, so
                // they never show different states.
                if (isChecked) {
                    mOldPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mNewPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mOldPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mNewPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
		});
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit_pwd :
			    changePwd();
				break;
			default :
				break;
		}		
	}
	/**
	 * 网络请求修改手机密码<br>
	 */
	private void changePwd() {
	    // The checks run in order (old empty, new empty, new format), and the first failure shows
	    // a toast and returns before any dialog or request starts.
	    if (StringUtil.isEmpty(mOldPwdEditText.getText().toString())) {
	        mCustomToast.showShort(R.string.str_input_old_password);
	        return;
        }
	            
	    if (StringUtil.isEmpty(mNewPwdEditText.getText().toString())) {
	        mCustomToast.showShort("密码不能为空");
	        return;
	    }
	    
	    // The accepted format is whatever StringUtil.isPassword enforces.
	    if (!StringUtil.isPassword(mNewPwdEditText.getText().toString())) {
	        mCustomToast.showShort(R.string.str_input_error_new_psw_tip);
	        return;
	    }
	    
        // The loading dialog is dismissed in both onSuccess and onFailure, so every request
        // outcome closes it.
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        // Values are trimmed here, while the emptiness checks above use the untrimmed text.
        params.put("oldPassword", mOldPwdEditText.getText().toString().trim());
        params.put("password", mNewPwdEditText.getText().toString().trim());
        ServerRequest.getInstance().postChangePassword(params, new AsyncHttpResponseControl() {
    
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                mLoadingDialog.dismiss();
                // ret 0 is the success code. Saving the new password keeps the next old-password
                // comparison in step with the server.
                if (baseEntity.getRet() == 0) {
                    mCustomToast.showShort("密码修改成功");
                    SharedPreferenceUtil.setStringValue(ChangePasswordActivity.this, SP_PASSWORK, mNewPwdEditText.getText().toString().trim());
                    finish();
                } else {
                    mCustomToast.showShort("密码修改失败");
                }
            }
    
            @Override
            public void onFailure(String error) {
                mLoadingDialog.dismiss();
                mCustomToast.showShort("密码修改失败");
            }
            
        });
	}
    
    /**
     * The title bar's left item acts as the back action and just closes the screen.
     */
    @Override
    protected void clickTitleBarLeft() {
        finish();
    }
}
