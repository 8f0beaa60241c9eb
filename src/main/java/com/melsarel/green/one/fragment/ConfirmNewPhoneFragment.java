/*
 * Lets the user replace their bound phone number: the user enters the new number, requests an SMS
 * code, enters it and submits. Text watchers copy the inputs into strNewPhone and strVerifyCode
 * and enable or disable the two buttons. Requesting a code checks the number, then CountDown sends
 * the request and locks the button for sixty seconds. Submitting calls bindPhone, and mHandler
 * turns server results into toasts or updatePhoneSuccess. That method updates the cached bound
 * number and then either navigates by role or returns RESULT_OK before finishing the activity.
 */
package com.melsarel.green.one.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.TeacherCourseSelectActivity;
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

public class ConfirmNewPhoneFragment extends BaseFragment implements View.OnClickListener {
    
    private static final String TAG = "ConfirmNewPhoneFragment";
    /**
     * Handler what codes; REQUEST_FAIL (-1) is also used as a what code for network failures,
     * while REQUEST_SUCCESS (0) is compared with the server's ret field.
     */
    private static final int UPDATE_PHONE_SUCCESS = 1;
    private static final int UPDATE_PHONE_FAIL = 2;
    /**
     * 60000 ms total with 1000 ms ticks gives a sixty-second resend lockout with one label update
     * per second.
     */
    private static final long COUNT_DOWN_DURATION = 60000;
    private static final long COUNT_DOWN_INTERVAL = 1000;
    private static final int REQUEST_SUCCESS = 0;
    private static final int REQUEST_FAIL = -1;
    private EditText etNewPhone;
    private EditText etVerifyCode;
    private Button btnGetVerifyCode;
    private Button btnSubmit;
    private CountDown countDown;
    private String strNewPhone;
    private String strVerifyCode;
    private boolean isFromRegOrLogin=false;
    /**
     * Set while the timer runs so PhoneWatcher does not re-enable the code button when the number
     * is edited mid-countdown.
     */
    private boolean isCounting = false;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_PHONE_SUCCESS:
                updatePhoneSuccess();
                break;
            case UPDATE_PHONE_FAIL:
                // msg.obj carries the server's message string for a non-zero ret.
                mCustomToast.showShort((String) msg.obj);
                break;
            case REQUEST_FAIL:
                mCustomToast.showShort(R.string.str_network_disable);
                break;
            }
            
        }
        
    };
    @Override
    protected View setContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.confirm_new_phone_content, null);
    }

    @Override
    protected void setView() {
        etNewPhone = (EditText) mContentView.findViewById(R.id.et_new_phone_number);
        etVerifyCode = (EditText) mContentView.findViewById(R.id.et_phone_verification_code);
        btnGetVerifyCode = (Button) mContentView.findViewById(R.id.btn_get_verification_code);
        btnSubmit = (Button) mContentView.findViewById(R.id.btn_phone_submit);
        mCustomToast = new CustomToast();
    }

    @Override
    protected void setValue() {
        // The timer is created once and restarted for each code request; onDestroyView cancels it.
        countDown = new CountDown(COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL);
        // Both buttons start disabled and are enabled only by the text watchers once input exists.
        btnGetVerifyCode.setEnabled(false);
        btnSubmit.setEnabled(false);
        // Without arguments, isFromRegOrLogin stays false and success just returns RESULT_OK.
        if (getArguments()!=null) {
            isFromRegOrLogin = getArguments().getBoolean("isFromRegOrLogin");
        }
        
    }

    @Override
    protected void setListener() {
        btnGetVerifyCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        etNewPhone.addTextChangedListener(new PhoneWatcher());
        etVerifyCode.addTextChangedListener(new VerifyWatcher());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.btn_get_verification_code:
            // Checks run in order: empty or invalid format, then equality with the currently bound
            // phone; the countdown and code request start only if both pass.
            if (StringUtil.isEmpty(strNewPhone) || (!StringUtil.isCellphone(strNewPhone))) {
                mCustomToast.showShort(R.string.str_phone_error);
            }else {
                if (strNewPhone.equals(UserCenterControl.getInstance().getUserCenterEntity().getBindPhone())) {
                    mCustomToast.showShort(R.string.str_phone_is_same);
                }else{
                    countDown.startCountDown();
                }
            }
            break;
        case R.id.btn_phone_submit:
            bindPhone();
            break;
        default:
            break;
        }
        
    }

    private class PhoneWatcher extends BaseTextWatcher{

        @Override
        public void onTextChang(String text, int start, int before, int count) {
            strNewPhone = text;
            // Empty text always disables the code button; non-empty text enables it only when no
            // countdown is running.
            if (text.length()==0) {
                btnGetVerifyCode.setEnabled(false);
            }else{
                btnGetVerifyCode.setEnabled(!isCounting);
            }
            // Submit needs both fields to be non-empty; it does not re-check the phone format.
            if (!StringUtil.isEmpty(strNewPhone) && !StringUtil.isEmpty(strVerifyCode)) {
                btnSubmit.setEnabled(true);
            }else{
                btnSubmit.setEnabled(false);
            }
        }
        
    }
    
    private class VerifyWatcher extends BaseTextWatcher{

        @Override
        public void onTextChang(String text, int start, int before, int count) {
            strVerifyCode = text;
            if (!StringUtil.isEmpty(strNewPhone) && !StringUtil.isEmpty(strVerifyCode)) {
                btnSubmit.setEnabled(true);
            }else{
                btnSubmit.setEnabled(false);
            }
        }
        
    }
    
    
    /**
     * 发送验证码倒计时
     */
    @SuppressLint("NewApi")
    private class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,500 ms remaining shows as "59".
            String remmainTiem = String.valueOf(millisUntilFinished / 1000);
            btnGetVerifyCode.setText(remmainTiem+getResources().getString(R.string.str_60_resend));
        }

        @Override
        public void onFinish() {
            // Restores the enabled state and the green style that startCountDown replaced.
            isCounting = false;
            btnGetVerifyCode.setEnabled(true);
            btnGetVerifyCode.setText(R.string.str_get_verify_code_again);
            btnGetVerifyCode.setTextColor(getResources().getColor(R.color.white));
            btnGetVerifyCode.setBackgroundResource(R.drawable.bg_btn_green);
        }

        public void startCountDown() {
            // The flag is set before the request goes out, so a watcher firing during the
            // countdown keeps the button disabled.
            isCounting = true;
            btnGetVerifyCode.setEnabled(false);
            btnGetVerifyCode.setBackgroundResource(R.drawable.chat_press_speak_btn_normal);
            getVerifyCode();
            super.start();
        }
    }
    
    private void getVerifyCode(){
            RequestParams params = new RequestParams();
            params.put("phone", strNewPhone);
            ServerRequest.getInstance().phoneCheckCode(params, new AsyncHttpResponseControl() {
                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    // Only a non-zero ret is reported; a successful code send shows nothing
                    // because the countdown already signals it.
                    if (baseEntity.getRet()!=REQUEST_SUCCESS) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = UPDATE_PHONE_FAIL;
                        msg.obj = baseEntity.getMsg();
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(String error) {
                    mHandler.sendEmptyMessage(REQUEST_FAIL);
                }
            });
    }
    
    private void bindPhone(){
        RequestParams params = new RequestParams();
        params.put("phone", strNewPhone);
        params.put("code", strVerifyCode);
        ServerRequest.getInstance().postBindPhone(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // ret 0 triggers updatePhoneSuccess through the handler; any other ret shows the
                // server message.
                if (baseEntity.getRet()==REQUEST_SUCCESS) {
                    mHandler.sendEmptyMessage(UPDATE_PHONE_SUCCESS);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPDATE_PHONE_FAIL;
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error) {
                mHandler.sendEmptyMessage(REQUEST_FAIL);
            }
        });
    }
    
    /**
     * Sends the current username when one is cached, plus the new number and code, to updatePhone;
     * results map to the same handler codes as bindPhone.
     */
    private void confirmNewPhone(){
        RequestParams params = new RequestParams();
        if(!StringUtil.isEmpty(UserCenterControl.getInstance().getUserCenterEntity().getUserName())){
            params.put("username", UserCenterControl.getInstance().getUserCenterEntity().getUserName());
        }
        params.put("newusername", strNewPhone);
        params.put("checkcode", strVerifyCode);
        ServerRequest.getInstance().updatePhone(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                if (baseEntity.getRet()==REQUEST_SUCCESS) {
                    mHandler.sendEmptyMessage(UPDATE_PHONE_SUCCESS);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = UPDATE_PHONE_FAIL;
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error) {
                mHandler.sendEmptyMessage(REQUEST_FAIL);
            }
        });
    }
    
    private void updatePhoneSuccess() {
        // The cached user entity is updated before leaving, so later screens read the new number.
        UserCenterControl.getInstance().getUserCenterEntity().setBindPhone(strNewPhone);
        if (isFromRegOrLogin) {
            // Role 1 goes to course selection with isFromRegOrLogin set; any other role goes to
            // MainActivity.
            if (UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 1) {
                Intent intent = new Intent(getActivity(), TeacherCourseSelectActivity.class);
                intent.putExtra("isFromRegOrLogin", true);
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        } else {
        	getActivity().setResult(Activity.RESULT_OK);
        }
        // The activity finishes on both paths, after either starting the next screen or setting
        // the result.
        getActivity().finish();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick and onFinish from touching buttons after the view is gone, and
        // isCounting is reset for a recreated view.
        countDown.cancel();
        isCounting = false;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);      
    }
}
