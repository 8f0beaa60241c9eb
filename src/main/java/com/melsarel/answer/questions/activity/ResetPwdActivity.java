/*
 * Runs a three-step password reset in one screen: the user enters a phone number, which is checked
 * locally and then against the server for registration; a verification code is then requested and
 * checked; finally a new password is submitted. Only one of the three panels is visible at a time:
 * hideAllView hides all of them and then one is made visible, while the radio group marks the
 * current step. contentViews acts as a back stack of earlier panels, read by the back key and the
 * title bar. Network callbacks either switch to the UI thread with runOnUiThread or post a code to
 * mHandler, which dismisses the loading dialog and shows the result.
 */
package com.melsarel.answer.questions.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.AnswerBaseApplication;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetPhoneIsRegisteredResponseEntity;
import com.melsarel.answer.questions.entity.LoginResponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.answer.questions.utils.http.ExtenHttpResponseHandler;
import com.lanveno.weike.util.http.HttpResponseHandler;
import com.melsarel.answer.questions.utils.http.JsonUtils;
import com.melsarel.green.one.custom.view.BaseTextWatcher;

import java.util.LinkedList;

/**
 * 重置登录密码
 */
public class ResetPwdActivity extends BaseCompatActivity
{

    /**
     * Tag for the Log calls made while requesting a code and resetting the password.
     */
    private final static String TAG = ResetPwdActivity.class.getSimpleName();

    /**
     * Sent to mHandler when the password submit returns ret 0; it brings the login screen forward.
     */
    private final static int RESET_PSW_SUCCESS = 1;

    /**
     * Sent when the server rejects the new password; msg.obj holds the server's message, which is
     * shown as a toast.
     */
    private final static int RESET_PSW_FAIL = 2;

    /**
     * 登陆成功
     */
    private static final int LOGIN_SUCCESS = 3;
    /**
     * Sent on a transport failure of either the password submit or the code request, and shows the
     * generic failure text.
     */
    private static final int REQUEST_FAIL = -1;

    /**
     * Preference key under which the new password is stored after a successful reset.
     */
    private static final String SP_PASSWORK = "password";

    // 倒计时的时长（毫秒）
    private static final long COUNT_DOWN_DURATION = 60 * 1000;
    // 倒数时的间隔（毫秒）
    private static final long COUNT_DOWN_INTERVAL = 1000;

    /**
     * radio0, radio1 and radio2 mark the phone, code and new-password steps, and only the code in
     * this class checks them.
     */
    private RadioGroup rg_reset_pwd_sub_title;

    /**
     * The three step panels; visibility is switched only through hideAllView followed by showing
     * one panel.
     */
    private RelativeLayout rlEnterPhone;
    private RelativeLayout rlEnterVerifyCode;
    private RelativeLayout rlEnterNewPsw;

    /**
     * Each field has a watcher that copies its text into strPhone, strVerify or strNewPsw on every
     * change.
     */
    private EditText etPhone;
    private EditText etVerifyCode;
    private EditText etNewPsw;

    /**
     * btnGetVerifyCode starts the registration check, and btnResend restarts the countdown, which
     * requests a new code.
     */
    private Button btnGetVerifyCode;
    private Button btnResend;

    /**
     * btnNext sends the code for checking, and btnFinish submits the new password.
     */
    private Button btnNext;
    private Button btnFinish;

    // 保存界面布局，方便返回操作
    private LinkedList<View> contentViews = new LinkedList<View>();

    /**
     * These start null; the buttons whose requests read them stay disabled until the matching
     * field holds text.
     */
    private String strPhone;
    private String strVerify;
    private String strNewPsw;
    /**
     * Created the first time startCountDown runs and reused afterwards, so at most one timer
     * exists.
     */
    private CountDown countDown;

    /**
     * Loaded once in setValue and used as the resend button label, with the seconds left appended
     * during the countdown.
     */
    private String strResendTip;

    /**
     * Built during activity construction, so it is bound to the main thread's looper, and messages
     * sent from network callbacks are handled on the UI thread.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Every outcome dismisses the loading dialog first, so each path that shows the dialog
            // must end in a message here or an explicit dismiss.
            mLoadingDialog.dismiss();
            switch (msg.what)
            {
                case RESET_PSW_SUCCESS:
                    mCustomToast.showShort(R.string.str_reset_psw_success);
                    // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task is
                    // reused, and the activities above it, including this one, are removed.
                    startActivity(new Intent(ResetPwdActivity.this, LoginActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    break;
                case LOGIN_SUCCESS:
                    LoginResponseEntity data = (LoginResponseEntity) msg.obj;

                    break;
                case RESET_PSW_FAIL:
                    mCustomToast.showShort((String) msg.obj);
                    break;
                case REQUEST_FAIL:
                    mCustomToast.showShort(R.string.str_request_fail);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before setView looks up views, and setValue and setListener use
        // those views, so the order of the three calls matters.
        setContentView(R.layout.activity_reset_pwd);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // cancel stops the ticks, and calling onFinish afterwards puts the resend button back in
        // its enabled green state; without it the button would stay disabled with the last count
        // shown.
        if (countDown != null)
        {
            countDown.cancel();
            countDown.onFinish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void setView()
    {
        initToolbar();
        setTransparentStatusBar();
        rg_reset_pwd_sub_title = (RadioGroup) findViewById(R.id.rg_reset_pwd_sub_title);

        rlEnterPhone = (RelativeLayout) findViewById(R.id.rl_enter_phone);
        rlEnterVerifyCode = (RelativeLayout) findViewById(R.id.rl_enter_verify_code);
        rlEnterNewPsw = (RelativeLayout) findViewById(R.id.rl_enter_new_psw);

        etPhone = (EditText) findViewById(R.id.et_enter_phone);
        btnGetVerifyCode = (Button) findViewById(R.id.btn_get_verify_code);

        etVerifyCode = (EditText) findViewById(R.id.et_enter_verify_code);
        btnResend = (Button) findViewById(R.id.btn_resend);
        btnNext = (Button) findViewById(R.id.btn_next);

        etNewPsw = (EditText) findViewById(R.id.et_enter_new_psw);
        btnFinish = (Button) findViewById(R.id.btn_finish);
    }

    @SuppressWarnings("deprecation")
    private void setValue()
    {
        setTopTitle(R.string.str_reset_pwd);
        strResendTip = getResources().getString(R.string.str_resend);
        // The three action buttons start disabled, and the text watchers enable each one once its
        // field is non-empty.
        btnGetVerifyCode.setEnabled(false);
        btnNext.setEnabled(false);
        btnFinish.setEnabled(false);
    }

    private void setListener()
    {
        WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
        btnGetVerifyCode.setOnClickListener(widgetOnClickListener);
        btnNext.setOnClickListener(widgetOnClickListener);
        btnResend.setOnClickListener(widgetOnClickListener);
        btnFinish.setOnClickListener(widgetOnClickListener);
        btnResend.setOnClickListener(widgetOnClickListener);
        setLeftBtn(R.drawable.ic_back_arrow, widgetOnClickListener);
        etPhone.addTextChangedListener(new PhoneWatcher());
        etVerifyCode.addTextChangedListener(new VerifyWatcher());
        etNewPsw.addTextChangedListener(new NewPswWatcher());
    }

    /**
     * 向服务器校验手机验证码
     */
    private void validCheckCode()
    {
        // Sends the phone and the typed code; ret 0 moves on to the new-password panel, and any
        // other value shows the server's message while the user stays on the code panel.
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams requestParams = new RequestParams();
        requestParams.put("phone", strPhone);
        requestParams.put("code", strVerify);

        AnswerAsyncHttpUtils.post(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/sys/validcheckcode", requestParams, BaseResponseEntity.class, new HttpResponseHandler<BaseResponseEntity>()
        {
            @Override
            public void onSuccess(int httpCode, final BaseResponseEntity obj)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mLoadingDialog.dismiss();
                        // A ret of 0 is treated as success by every request in this class.
                        if (obj.getRet() == 0)
                        {
                            showEnterNewPsw();
                        }
                        else
                        {
                            mCustomToast.showShort(obj.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onFailure(int httpCode, String resultMsg)
            {
                // This failure path dismisses the dialog itself instead of going through mHandler.
                mLoadingDialog.dismiss();
                mCustomToast.showShort(R.string.str_request_fail);
            }

            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinish()
            {

            }
        });

    }

    /**
     * 显示输入验证码界面
     */
    private void showEnterVerCode()
    {
        hideAllView();
        rlEnterVerifyCode.setVisibility(View.VISIBLE);
        // The contains check keeps the phone panel in the back stack at most once, so one back
        // press always returns to it.
        if (!contentViews.contains(rlEnterPhone))
        {
            contentViews.addFirst(rlEnterPhone);
        }
        rg_reset_pwd_sub_title.check(R.id.radio1);
        // The countdown start also fires getVerifyCode, so reaching this panel is what sends the
        // code to the phone.
        startCountDown();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard()
    {
        AnswerBaseApplication.getInstance().hideKeyboard(this);
    }

    /**
     * 提交新密码到服务器
     */
    public void commitNewPsw()
    {
        // Sends the phone as username together with the new password and the code checked in the
        // previous step; the server must accept all three together.
        mLoadingDialog.show(getString(R.string.str_commit_new_psw));
        RequestParams requestParams = new RequestParams();
        requestParams.put("username", strPhone);
        requestParams.put("password", strNewPsw);
        requestParams.put("checkcode", strVerify);

        AnswerAsyncHttpUtils.post(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/user/lostpassword", requestParams, BaseResponseEntity.class,
                (new ExtenHttpResponseHandler<BaseResponseEntity>()
                {
                    @Override
                    public void onSuccess(int httpCode, final BaseResponseEntity obj, final String content)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The result goes through mHandler instead of being handled here,
                                // so the success and failure toasts and the dialog dismissal stay
                                // in one place.
                                Message msg = mHandler.obtainMessage();
                                Log.i(TAG, "重置密码请求成功--");
                                if (obj.getRet() == 0)
                                {
                                    // The password is stored before the success message is sent,
                                    // so it is already saved when the login screen appears.
                                    SharedPreferenceUtil.setStringValue(ResetPwdActivity.this, SP_PASSWORK, strNewPsw);
                                    msg.what = RESET_PSW_SUCCESS;
                                    msg.obj = obj.getMsg();
                                    mHandler.sendMessage(msg);
                                }
                                else
                                {
                                    msg.what = RESET_PSW_FAIL;
                                    msg.obj = obj.getMsg();
                                    mHandler.sendMessage(msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int httpCode, String resultMsg)
                    {
                        Log.i(TAG, "重置密码请求失败--" + resultMsg);
                        // mHandler delivers this on the main thread, which is where the toast and
                        // dialog calls need to run.
                        mHandler.sendEmptyMessage(REQUEST_FAIL);
                    }

                    @Override
                    public void onStart()
                    {

                    }

                    @Override
                    public void onFinish()
                    {

                    }
                }));
    }

    /**
     * 验证手机号是否合法
     * 
     * @return
     */
    public boolean checkPhone()
    {
        boolean flag = true;
        // StringUtil.isCellphone decides the format; on rejection a toast explains the problem and
        // no request is made.
        if (!StringUtil.isCellphone(strPhone))
        {
            mCustomToast.showShort(R.string.str_verify_phone);
            flag = false;
        }
        return flag;
    }

    /**
     * 检测验证码是否合法
     * 
     * @return
     */
    public boolean checkCode()
    {
        boolean flag = true;
        // Only emptiness is checked here, and the server decides whether the code is correct in
        // validCheckCode.
        if (StringUtil.isEmpty(strVerify))
        {
            mCustomToast.showShort(R.string.str_input_verify_code_tip);
            flag = false;
        }
        return flag;
    }

    /**
     * 检测输入的重置后的密码是否合法
     * 
     * @return
     */
    public boolean checkNewPsw()
    {
        boolean flag = true;

        // The password rule comes from StringUtil.isPassword; a rejected password is never sent to
        // the server.
        if (!StringUtil.isPassword(strNewPsw))
        {
            mCustomToast.showShort(R.string.str_input_error_new_psw_tip);
            flag = false;
        }

        return flag;
    }

    /**
     * 开始倒计时
     */
    private void startCountDown()
    {
        // Reusing one timer means a second call restarts the same countdown instead of running two
        // timers that update the same button.
        if (countDown == null)
        {
            countDown = new CountDown(COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL);
        }

        countDown.startCountDown();
    }

    /**
     * 点击返回显示前一个界面
     */
    public void showPreviousView()
    {
        // Pops the most recent earlier panel. The stack must be non-empty, which both callers
        // check first. Example: on the new-password panel the stack is [code, phone]; back shows
        // the code panel, a second back shows the phone panel, and a third back reaches the
        // default back behaviour.
        View preView = contentViews.removeFirst();
        // Panels are matched by view id rather than by reference.
        if (preView.getId() == rlEnterPhone.getId())
        {
            rg_reset_pwd_sub_title.check(R.id.radio0);
            // showEnterPhone switches panels only when a phone number is held.
            showEnterPhone();
        }
        else if (preView.getId() == rlEnterVerifyCode.getId())
        {
            rg_reset_pwd_sub_title.check(R.id.radio1);
            hideAllView();
            rlEnterVerifyCode.setVisibility(View.VISIBLE);
        }
        else if (preView.getId() == rlEnterNewPsw.getId())
        {
            rg_reset_pwd_sub_title.check(R.id.radio2);
            showEnterNewPsw();
        }
    }

    /**
     * 显示重置密码界面
     */
    private void showEnterNewPsw()
    {
        hideAllView();
        rlEnterNewPsw.setVisibility(View.VISIBLE);
        rg_reset_pwd_sub_title.check(R.id.radio2);
        // Pushing the code panel here makes back from the new-password step return to the code
        // entry without requesting a new code.
        if (!contentViews.contains(rlEnterVerifyCode))
        {
            contentViews.addFirst(rlEnterVerifyCode);
        }
    }

    /**
     * 显示输入手机号界面
     */
    private void showEnterPhone()
    {
        // With no phone number held, a prompt is shown and the current panel stays visible.
        if (StringUtil.isEmpty(strPhone))
        {
            mCustomToast.showShort(R.string.str_input_phone_tip);
        }
        else
        {
            hideAllView();
            rlEnterPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏所有View
     */
    private void hideAllView()
    {
        rlEnterPhone.setVisibility(View.GONE);
        rlEnterVerifyCode.setVisibility(View.GONE);
        rlEnterNewPsw.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and returns true while earlier panels remain; once the stack is empty,
        // the default key handling runs.
        boolean flag = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (contentViews.size() > 0)
                {
                    showPreviousView();
                }
                else
                {
                    flag = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * Title bar back follows the same stack, but with an empty stack it closes the activity
     * directly.
     */
    protected void clickTitleBarLeft()
    {
        if (contentViews.size() > 0)
        {
            showPreviousView();
        }
        else
        {
            finish();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode()
    {
        // No loading dialog is shown for this request. Success is only logged, a server rejection
        // shows the server's message, and a transport failure goes to REQUEST_FAIL.
        RequestParams requestParams = new RequestParams();
        requestParams.put("phone", strPhone);
        AnswerAsyncHttpUtils.post(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/sys/phonecheckcode", requestParams, BaseResponseEntity.class, new HttpResponseHandler<BaseResponseEntity>()
        {
            @Override
            public void onSuccess(int httpCode, final BaseResponseEntity obj)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (obj.getRet() == 0)
                        {
                            Log.i(TAG, "获取验证码请求成功--");
                        }
                        else
                        {
                            Log.i(TAG, "获取验证码请求失败--" + obj.getMsg());
                            mCustomToast.showShort(obj.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onFailure(int httpCode, String resultMsg)
            {
                Log.i(TAG, "获取验证码请求失败--" + resultMsg);
                mHandler.sendEmptyMessage(REQUEST_FAIL);
            }

            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinish()
            {

            }
        });
    }

    /**
     * Uses GET with the phone number; the dialog is dismissed on every outcome before any other UI
     * change.
     */
    private void checkPhoneIsRegistered()
    {
        mLoadingDialog.show(getString(R.string.str_loading_tip));
        RequestParams requestParams = new RequestParams();
        requestParams.put("phone", strPhone);
        AnswerAsyncHttpUtils.get(com.melsarel.answer.questions.config.Constants.SERVER_IP + "/sys/isRegistered", requestParams, BaseResponseEntity.class, (new ExtenHttpResponseHandler<BaseResponseEntity>()
        {
            @Override
            public void onSuccess(int httpCode, final BaseResponseEntity obj, final String content)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mLoadingDialog.dismiss();
                        if (obj.getRet() == 0)
                        {

                            // 获取手机号是否注册的返回结果
                            GetPhoneIsRegisteredResponseEntity respEntity = (GetPhoneIsRegisteredResponseEntity) JsonUtils.parseJson2Obj(content, GetPhoneIsRegisteredResponseEntity.class);
                            // The raw body is parsed a second time into the specific response type
                            // to read the status; 0 means unregistered, and any other value moves
                            // to the code panel, which starts the countdown and the code request.
                            if (respEntity.getContent().getStatus() == 0)
                            {
                                mCustomToast.showShort("该手机尚未注册");
                            }
                            else
                            {
                                showEnterVerCode();
                            }
                        }
                        else
                        {
                            mLoadingDialog.dismiss();
                            mCustomToast.showShort(R.string.str_request_fail);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int httpCode, String resultMsg)
            {
                mLoadingDialog.dismiss();
                mCustomToast.showShort(R.string.str_request_fail);
            }

            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinish()
            {

            }
        }));
    }

    /**
     * Dispatches by view id. Each action hides the keyboard and validates its input locally before
     * any network call.
     */
    private class WidgetOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The title bar's left area closes the activity without going through the panel stack.
            if (v.getId() == R.id.layout_left)
            {
                finish();
            }
            else if (v.getId() == btnGetVerifyCode.getId())
            {
                hideKeyBoard();
                if (checkPhone())
                {
                    checkPhoneIsRegistered();
                }
            }
            else if (v.getId() == btnNext.getId())
            {
                hideKeyBoard();
                if (checkCode())
                {
                    validCheckCode();
                }
            }
            else if (v.getId() == btnFinish.getId())
            {
                hideKeyBoard();
                if (checkNewPsw())
                {
                    commitNewPsw();
                }
            }
            else if (v.getId() == btnResend.getId())
            {
                hideKeyBoard();
                // Restarting the countdown also requests a new code. Because the button is
                // disabled during the countdown, the user cannot request another code until it
                // ends or the activity pauses.
                startCountDown();
            }
        }
    }

    private class PhoneWatcher extends BaseTextWatcher
    {

        @Override
        public void onTextChang(String s, int start, int before, int count)
        {
            // Enabling on any non-empty text is the only gate before checkPhone runs its format
            // check on click.
            strPhone = s;
            if (s.length() != 0)
            {
                btnGetVerifyCode.setEnabled(true);
            }
            else
            {
                btnGetVerifyCode.setEnabled(false);
            }
        }
    }

    private class VerifyWatcher extends BaseTextWatcher
    {
        @Override
        public void onTextChang(String s, int start, int before, int count)
        {
            // The code is stored as typed, and btnNext becomes usable as soon as one character is
            // entered.
            strVerify = s;
            if (s.length() != 0)
            {
                btnNext.setEnabled(true);
            }
            else
            {
                btnNext.setEnabled(false);
            }
        }
    }

    private class NewPswWatcher extends BaseTextWatcher
    {
        @Override
        public void onTextChang(String s, int start, int before, int count)
        {
            // The stored password is what commitNewPsw sends and what is saved to preferences on
            // success.
            strNewPsw = s;
            if (s.length() != 0)
            {
                btnFinish.setEnabled(true);
            }
            else
            {
                btnFinish.setEnabled(false);
            }
        }
    }

    /**
     * Counts down for COUNT_DOWN_DURATION, ticking every COUNT_DOWN_INTERVAL, and shows the
     * seconds left on the resend button.
     */
    @SuppressLint("NewApi")
    private class CountDown extends CountDownTimer
    {
        public CountDown(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division truncates, so 59,400 ms left shows as 59 after the resend label.
            String remmainTiem = String.valueOf(millisUntilFinished / 1000);
            btnResend.setText(strResendTip + remmainTiem);
        }

        @Override
        public void onFinish()
        {
            // Restores the resend button to its enabled style and plain label once the countdown
            // ends or onPause calls this method.
            btnResend.setEnabled(true);
            btnResend.setText(strResendTip);
            btnResend.setBackgroundResource(R.drawable.bg_green_btn);
            btnResend.setTextColor(getResources().getColor(R.color.white));
        }

        public void startCountDown()
        {
            // Disables the button and greys it out before the request, so it cannot be pressed
            // again while the new code is on its way.
            btnResend.setEnabled(false);
            btnResend.setBackgroundResource(R.drawable.btn_input_field);
            btnResend.setTextColor(getResources().getColor(R.color.light_black));
            // Cancelling first makes a restart begin again from the full duration.
            super.cancel();

            // The code request goes out on every start, whether the timer was started from the
            // phone step or from the resend button.
            getVerifyCode();

            super.start();
        }
    }
}
