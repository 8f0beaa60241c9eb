/*
 * Lets the user edit their personal signature. The field is prefilled from the signature in
 * UserCenterControl's user entity. The right title button copies the text into that entity,
 * returns RESULT_OK only when it differs, and closes. When the activity is destroyed, the
 * signature the entity then holds is sent to the server with the entity's mobileToken, so an
 * upload happens on every exit, changed or not.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改个性签名
 */
public class ResetSignatureActivity extends BaseFragmentActivity {

    private static final String TAG = "ResetSignatureActivity";
    /** 个性签名输入控件 */
    private EditText etSignature;

    @Override
    protected void loadLayout(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.reset_signature_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        etSignature = (EditText) findViewById(R.id.et_reset_signature);
    }

    @Override
    protected void setValue() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back),
                        null, null, null);
        tvTitleBarLeft.setText(getString(R.string.str_signature));
        tvTitleBarRight.setVisibility(View.VISIBLE);
        tvTitleBarRight.setText(R.string.str_save);
        // Prefills only when StringUtil.isEmpty reports a stored signature; otherwise the field
        // keeps its layout default.
        if (!StringUtil.isEmpty(UserCenterControl.getInstance().getUserCenterEntity().getSignature())) {
            etSignature.setText(UserCenterControl.getInstance().getUserCenterEntity().getSignature());
        }
    }

    @Override
    protected void setListener() {
    }


    @Override
    protected void clickTitleBarLeft(){
        finish();
    }


    @Override
    protected void clickTitleBarRight(){
        // 更新界面个性签名
        if (!etSignature.getText().toString()
                        .equals(UserCenterControl.getInstance().getUserCenterEntity().getSignature())) {
            // Only a changed value is written and reported. Example: a stored "hi" with text "hi"
            // skips this and finishes with no result set. A null stored value never equals the
            // text, so even empty text is written and RESULT_OK returned.
            UserCenterControl.getInstance().getUserCenterEntity().setSignature(etSignature.getText().toString());
            setResult(RESULT_OK);
        }
        finish();
    }
    
    protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("ResetSignatureActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ResetSignatureActivity");
		MobclickAgent.onResume(this);
	}
	
	protected void onDestroy()
	{
		// Upload runs before super.onDestroy and sends the entity's current signature, whether or
		// not it changed.
		upLoadSigner();
		super.onDestroy();
	}

    /***
     * 上传个性签名到服务器
     */
    private void upLoadSigner() {
        RequestParams params = new RequestParams();
        params.put("signature", UserCenterControl.getInstance().getUserCenterEntity().getSignature());
        // A null callback is passed, so the server's reply is not handled here.
        ServerRequest.getInstance().saveUser(UserCenterControl.getInstance().getUserCenterEntity().mobileToken, params, null);
    }
}
