/*
 * Collects an SMS verification code and checks it with the server. A text watcher keeps
 * strVerifyCode in step with the input and enables the confirm button only while it is non-empty.
 * A click sends the current user's name as phone, plus the code, to validCheckCode. The HTTP
 * callbacks only post messages to mHandler, which shows a toast or, on success, replaces the
 * content of fl_phone_container with ConfirmNewPhoneFragment and adds that step to the back stack.
 */
package com.melsarel.green.one.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 输入验证码类
 */
public class InputSMSCodeFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "InputSMSCodeFragment";
    /**验证码*/
    private EditText etVerifyCode;

    /**确定*/
    private Button btnConfirm;

    /**用戶输入的验证码*/
    private String strVerifyCode;

    /**
     * The four message codes must stay distinct, because handleMessage switches on them.
     */
    private static final int REQUEST_SUCCESS = 0;

    private static final int REQUEST_FALI = -1;

    private static final int VALID_CODE_SUCCESS = 1;//验证成功

    private static final int VALID_CODE_FAIL = 2;//验证失败

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VALID_CODE_SUCCESS:
                    // A screen already left has no fragment manager; commitAllowingStateLoss keeps
                    // an answer that arrives after the state is saved from throwing.
                    if (isAdded()) {
                        getFragmentManager().beginTransaction().replace(R.id.fl_phone_container, new ConfirmNewPhoneFragment()).addToBackStack(null).commitAllowingStateLoss();
                    }
                    break;
                case VALID_CODE_FAIL:
                    // msg.obj carries the server's message string, set in confirmCode's non-zero
                    // branch.
                    new CustomToast().showShort((String)msg.obj);
                    break;
                case REQUEST_SUCCESS:
                    break;
                case REQUEST_FALI:
                    // After the toast, control falls into default, which only breaks.
                    new CustomToast().showShort(R.string.str_request_fail);
                default:
                    break;
            }
        }
    };

    @Override
    protected View setContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.input_sms_code_content, null);
    }

    @Override
    protected void setView() {
        etVerifyCode = (EditText)mContentView.findViewById(R.id.et_input_sms_code);
        btnConfirm = (Button)mContentView.findViewById(R.id.btn_confirm_sms_code);
    }

    @Override
    protected void setValue() {
        // The button stays disabled until the watcher sees at least one character.
        btnConfirm.setEnabled(false);
    }

    @Override
    protected void setListener() {
        btnConfirm.setOnClickListener(this);
        etVerifyCode.addTextChangedListener(new VerifyCodeTextWatcher());
    }

    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_confirm_sms_code://确定
            // Also covers the case where no text was ever typed: the watcher has not run yet, so
            // strVerifyCode is still null.
            if (StringUtil.isEmpty(strVerifyCode)) {
                mCustomToast.showShort(R.string.str_input_verify_code_tip);//提示输入验证码
            } else {
                //验证验证码
                confirmCode();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
    }

    /**
     * 验证码监控
     */
    private class VerifyCodeTextWatcher extends BaseTextWatcher {
        @Override
        public void onTextChang(String s, int start, int before, int count) {
            strVerifyCode = s;
            // Any character counts, so a single space enables the button.
            if (s.length() == 0) {
                btnConfirm.setEnabled(false);
            } else {
                btnConfirm.setEnabled(true);
            }
        }
    }
    /**
     * 确定验证码
     */
    private void confirmCode(){
        RequestParams params = new RequestParams();
        // The phone value is the logged-in user's name from UserCenterControl.
        params.put("phone", UserCenterControl.getInstance().getUserCenterEntity().getUserName());
        params.put("code", strVerifyCode);
        ServerRequest.getInstance().validCheckCode(params, new AsyncHttpResponseControl() {

            @Override
            public void onFailure(String error) {
                // Network failure shows the generic request-failed toast through the handler.
                mHandler.sendEmptyMessage(REQUEST_FALI);
            }

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // ret 0 means the code was accepted; any other value forwards the server's message
                // to the failure toast.
                if(baseEntity.getRet() == 0){
                    mHandler.sendEmptyMessage(VALID_CODE_SUCCESS);
                }else{
                    Message msg = mHandler.obtainMessage();
                    msg.what = VALID_CODE_FAIL;
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }


            }
        });
    }
}
