/*
 * Sets the pen password in two rounds: the first entry is held in pwd1, and the second must match
 * it or both are cleared and entry restarts. A match is sent to the PenManager, and its callback
 * either saves the device address, the password and the current time in SPUtil preferences and
 * finishes with RESULT_OK, or resets to the first round. The address arrives in the EXTRA_ADDRESS
 * extra.
 */
package com.melsarel.green.one.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvifen.commons.SPUtil;
import com.obvifen.micro.record.manager.PenListener;
import com.obvifen.micro.record.manager.PenManager;
import com.obvifen.micro.record.util.LogUtil;
import com.obvifen.micro.record.view.PasswordView;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;

public class PasswordSettingActivity extends BaseFragmentActivity implements PasswordView.OnPasswordInputFinish {
    private static final String TAG = PasswordSettingActivity.class.getSimpleName();
    private PasswordView mPswView;
    private TextView mMsg;
    private TextView mTitle;
    private String address;
    private String pwd1;
    private String pwd2;

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_setting);
    }

    @Override
    public void setView() {
        mMsg = (TextView) findViewById(R.id.msg);
        mTitle = (TextView) findViewById(R.id.tv_pwd_title);
        mPswView = (PasswordView) findViewById(R.id.pswView);
    }

    @Override
    public void setValue() {
        address = getIntent().getStringExtra(PenGuideActivity.EXTRA_ADDRESS);
    }

    @Override
    public void setListener() {
        mPswView.setOnFinishInput(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Backing out also returns RESULT_OK, so the caller receives the same code as after a
        // successful setup.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void inputFinish(final String password) {
        // Null or "" both count as empty, so after a reset to "" the next entry starts round one
        // again.
        if(TextUtils.isEmpty(pwd1)){
            pwd1 = password;
            mPswView.clearInput();
            mMsg.setText("请您再次输入密码 确认密码");
            mTitle.setText("再次确认");
            mMsg.setTextColor(getResources().getColor(R.color.color_pwd_tv));
        }else {
            pwd2 = password;
            // For example, "1234" then "1243" fails equals, so both are cleared and the title goes
            // back to the first-round text.
            if(!pwd1.equals(pwd2)){
                pwd1 = "";
                pwd2 = "";
                mMsg.setText("您输入的密码不匹配，请再次输入");
                mMsg.setTextColor(Color.RED);
                mTitle.setText("设置密码");
                mPswView.clearInput();
            }else {
                setPassword(password);
            }
        }
    }

    /**
     * 请求重新设置笔密码
     * @param password
     */
    private void setPassword(final String password) {
        LogUtil.i(TAG,"reqSetupPassword");
        PenManager.getInstance().reqSetupPassword(this, password, new PenListener(){
            @Override
            public void onPasswordSetupSuccess() {
                super.onPasswordSetupSuccess();
                setPasswordSuccess(password);
            }

            @Override
            public void onPasswordSetupFailurs() {
                super.onPasswordSetupFailurs();
                setPasswordFail();
            }
        });
    }

    private void setPasswordSuccess(final String password) {
        SPUtil.setValue("BLUEADDRESS",address);
        SPUtil.setValue("PASSWORD",password);
        // Saves the setup time in epoch milliseconds alongside the address and password.
        SPUtil.setValue("PASSWORD_OVERTIME",System.currentTimeMillis());
        setResult(RESULT_OK);
        finish();
    }

    private void setPasswordFail() {
        // Same reset as a mismatch, so a retry starts from the first entry.
        pwd1 = "";
        pwd2 = "";
        mMsg.setText("设置密码失败，请重新设置");
        mMsg.setTextColor(Color.RED);
        mTitle.setText("设置密码");
        mPswView.clearInput();
    }

}
