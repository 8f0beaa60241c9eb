/*
 * Walks the user through a three-panel password reset: enter a phone number, enter the
 * verification code sent to it, then enter a new password. Each panel is shown by hiding the other
 * two. Moving forward pushes the previous panel onto contentViews, and the back key or the
 * title-bar back button pops it, so that list acts as a back stack. Server calls go through
 * ServerRequest with callbacks; after a reset the chat login result reaches mHandler, which saves
 * the user info and opens MainActivity. A CountDown instance both requests the code and locks the
 * resend button while it counts.
 */
package com.melsarel.green.one.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.custom.inteface.IHxCallBackControl;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.GetPhoneIsRegisteredResponseEntity;
import com.melsarel.green.one.entity.LoginResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

/**
 * 重置密码
 */
public class ResetPswActivity extends BaseFragmentActivity
{
    /**
     * Shared-preferences key under which commitNewPsw stores the new password after the server
     * accepts the reset.
     */
    private static final String SP_PASSWORK = "password";
    private static final String TAG = "ResetPswActivity";
    /**
     * The resend lock lasts 60000 ms and ticks every 1000 ms, so the resend button counts down
     * about sixty seconds.
     */
    private static final long COUNT_DOWN_DURATION = 60000L;
    private static final long COUNT_DOWN_INTERVAL = 1000L;

    /**
     * Message codes for mHandler; every message it handles first dismisses the loading dialog
     * before acting on its code.
     */
    private static final int REQUEST_FAIL = -1;
    private static final int RESET_PSW_SUCCESS = 1;
    private static final int RESET_PSW_FAIL = 2;
    private static final int LOGIN_SUCCESS = 3;

    private RelativeLayout rlEnterPhone;
    private RelativeLayout rlEnterVerifyCode;
    private RelativeLayout rlEnterNewPsw;

    private EditText etPhone;
    private EditText etVerifyCode;
    private EditText etNewPsw;

    private Button btnGetVerifyCode;
    private Button btnNext;
    private Button btnResend;
    private Button btnFinish;

    /**
     * Resend label text; CountDown appends the remaining seconds to it while ticking and restores
     * it alone when done.
     */
    private String strResendTip;

    /**
     * Latest text of the three inputs, kept current by the text watchers and read by the request
     * methods as parameters.
     */
    private String strPhone;
    private String strVerify;
    private String strNewPsw;

    /**
     * Created on first use and reused afterwards, so one timer drives the resend button.
     */
    private CountDown countDown;

    /** 负责控制界面显示顺序 */
    private LinkedList<View> contentViews = new LinkedList<View>();

    /**
     * Created with the activity, so results posted here from the request and chat callbacks have
     * their toasts and navigation run on the thread that created the activity.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            mLoadingDialog.dismiss();
            switch (msg.what)
            {
                case REQUEST_FAIL:
                    mCustomToast.showShort(R.string.str_request_fail);
                    break;
                // Sent by LoginCallBack once the chat login succeeds; obj carries the parsed reset
                // response.
                case LOGIN_SUCCESS:
                    final LoginResponseEntity loginResponse = (LoginResponseEntity)msg.obj;
                    loginHXSuccess(loginResponse);
                    break;
                case RESET_PSW_SUCCESS:
	                mCustomToast.showShort(R.string.str_reset_psw_success);
                    break;
                // obj holds the server's error message taken from the reset response.
                case RESET_PSW_FAIL:
                    String errorMsg = (String)msg.obj;
                    mCustomToast.showShort(errorMsg);
                    break;
            }
        }
    };

    @Override
    protected void loadLayout(Bundle savedInstanceState)
    {
        // The custom title feature must be requested before setContentView; the title layout is
        // applied after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.reset_user_psw_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView()
    {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back),
                        null, null, null);
        tvTitleBarLeft.setText(R.string.str_lost_psw);

        rlEnterPhone = (RelativeLayout)findViewById(R.id.rl_enter_phone);
        rlEnterVerifyCode = (RelativeLayout)findViewById(R.id.rl_enter_verify_code);
        rlEnterNewPsw = (RelativeLayout)findViewById(R.id.rl_enter_new_psw);

        etPhone = (EditText)findViewById(R.id.et_enter_phone);
        btnGetVerifyCode = (Button)findViewById(R.id.btn_get_verify_code);

        etVerifyCode = (EditText)findViewById(R.id.et_enter_verify_code);
        btnResend = (Button)findViewById(R.id.btn_resend);
        btnResend.setText("dddddddddd");
        btnNext = (Button)findViewById(R.id.btn_next);

        etNewPsw = (EditText)findViewById(R.id.et_enter_new_psw);
        btnFinish = (Button)findViewById(R.id.btn_finish);
    }

    @Override
    protected void setValue()
    {
        strResendTip = getResources().getString(R.string.str_resend);
        // All three action buttons start disabled; each text watcher enables its button once its
        // field has text.
        btnGetVerifyCode.setEnabled(false);
        btnNext.setEnabled(false);
        btnFinish.setEnabled(false);
    }

    @Override
    protected void setListener()
    {
        // One listener serves every button and dispatches on the view id.
        WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
        btnGetVerifyCode.setOnClickListener(widgetOnClickListener);
        btnNext.setOnClickListener(widgetOnClickListener);
        btnResend.setOnClickListener(widgetOnClickListener);
        btnFinish.setOnClickListener(widgetOnClickListener);
        btnResend.setOnClickListener(widgetOnClickListener);

        // Each watcher copies its field into strPhone, strVerify or strNewPsw, which the request
        // methods read.
        etPhone.addTextChangedListener(new PhoneWatcher());
        etVerifyCode.addTextChangedListener(new VerifyWatcher());
        etNewPsw.addTextChangedListener(new NewPswWatcher());
    }

    /**
     * 验证后台返回的验证码是否是用户输入的验证码
     */
    private void validCheckCode()
    {
        mLoadingDialog.show(R.string.str_loading_tip);

        RequestParams params = new RequestParams();
        params.put("phone", strPhone);
        params.put("code", strVerify);
        // The server checks the phone and typed code together; ret 0 advances to the new-password
        // panel, and any other ret shows the server message and stays on the code panel.
        ServerRequest.getInstance().validCheckCode(params, new AsyncHttpResponseControl()
        {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content)
            {
                mLoadingDialog.dismiss();

                if (baseEntity.getRet() == 0)
                {
                    // 验证通过
                    showEnterNewPsw();
                } else
                {
                    mCustomToast.showShort(baseEntity.getMsg());
                }
            }

            @Override
            public void onFailure(String error)
            {
                mLoadingDialog.dismiss();
                mCustomToast.showShort(R.string.str_request_fail);
            }
        });
    }

    /**
     * 显示输入验证码控件并且隐藏输入手机号码空间
     */
    private void showEnterVerCode()
    {
        hideAllView();
        rlEnterVerifyCode.setVisibility(View.VISIBLE);
        // The contains check keeps at most one entry per panel in the back stack, so a single back
        // press always leaves this panel.
        if (!contentViews.contains(rlEnterPhone))
        {
            contentViews.addFirst(rlEnterPhone);
        }
        // Starting the countdown also sends the code request; see CountDown.startCountDown.
        startCountDown();
    }

    private void hideKeyBoard()
    {
        BaseApplication.getInstance().hideKeyboard(this);
    }

    /**
     * 开始验证码倒计时
     */
    private void startCountDown()
    {
        if (countDown == null)
        {
            countDown = new CountDown(COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL);
        }
        countDown.startCountDown();
    }

    @Override
    protected void clickTitleBarLeft()
    {
        // Mirrors the back key: step back while the stack has entries, otherwise close the screen.
        if (contentViews.size() > 0)
        {
            showPreviousView();
        } else
        {
            finish();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode()
    {
        RequestParams params = new RequestParams();
        params.put("phone", strPhone);
        ServerRequest.getInstance().phoneCheckCode(params, new AsyncHttpResponseControl()
        {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content)
            {}

            @Override
            public void onFailure(String error)
            {
                mCustomToast.showShort(R.string.str_request_fail);
                // Only failure is acted on: after the toast the timer is cancelled and onFinish is
                // called by hand, so the resend button is enabled again at once instead of after
                // sixty seconds.
                if (countDown != null)
                {
                    countDown.cancel();
                    countDown.onFinish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key so the activity stays open while earlier
                // panels remain; with an empty stack the default back handling runs.
                if (contentViews.size() > 0)
                {
                    showPreviousView();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示上一部界面
     */
    public void showPreviousView()
    {
        // Pops the most recently pushed panel and shows it. Example: going phone, code, new
        // password pushes rlEnterPhone and then rlEnterVerifyCode; the first back shows the code
        // panel, the second the phone panel, and a third finds the list empty. Callers check size
        // first, since removeFirst throws on an empty LinkedList.
        View previousView = contentViews.removeFirst();
        switch (previousView.getId())
        {
            case R.id.rl_enter_phone:
                // Goes through showEnterPhone, which switches panels only when strPhone is
                // non-empty.
                showEnterPhone();
                break;
            case R.id.rl_enter_verify_code:
                hideAllView();
                rlEnterVerifyCode.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_enter_new_psw:
                showEnterNewPsw();
                break;
        }
    }

    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("ResetPswActivity");
        MobclickAgent.onPause(this);
        // Stops the timer when the screen leaves the foreground and restores the resend button
        // through onFinish; onResume does not restart the countdown.
        if (countDown != null)
        {
            countDown.cancel();
            countDown.onFinish();
        }
    }

    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("ResetPswActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 显示输入新密码控件并隐藏输入验证码控件
     */
    private void showEnterNewPsw()
    {
        hideAllView();
        rlEnterNewPsw.setVisibility(View.VISIBLE);
        // Same single-entry guard as showEnterVerCode, here for the code panel.
        if (!contentViews.contains(rlEnterVerifyCode))
        {
            contentViews.addFirst(rlEnterVerifyCode);
        }
    }

    private void loginHXSuccess(final LoginResponseEntity loginResponse)
    {
        try
        {
            // Loads chat groups and conversations after the chat login; any exception here is
            // ignored so the flow still reaches the main screen.
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
        } catch (Exception e)
        {}
        UserCenterBaseInfosModel userCenterInfos = loginResponse.getContent();
        // 保存用户信息到本地
        IMDaoControl.getInstance().saveUserCenterInfos2Local(userCenterInfos);
        // Finishing after launching MainActivity removes the reset screen from the back stack.
        startActivity(new Intent(ResetPswActivity.this, MainActivity.class));
        finish();
    }

    /**
     * 画面只显示输入手机号码的控件
     */
    private void showEnterPhone()
    {
        // With an empty phone only a tip is shown and the visible panel stays as it is.
        if (StringUtil.isEmpty(strPhone))
        {
            mCustomToast.showShort(R.string.str_input_phone_tip);
        } else
        {
            hideAllView();
            rlEnterPhone.setVisibility(View.VISIBLE);
        }
    }

    private void hideAllView()
    {
        rlEnterPhone.setVisibility(View.GONE);
        rlEnterVerifyCode.setVisibility(View.GONE);
        rlEnterNewPsw.setVisibility(View.GONE);
    }

    /**
     * 验证手机号
     */
    public boolean checkPhone()
    {
        // The format check is left to StringUtil.isCellphone; on failure the user sees a tip and
        // no request is sent.
        if (StringUtil.isCellphone(strPhone))
        {
            return true;
        } else
        {
            mCustomToast.showShort(R.string.str_verify_phone);
            return false;
        }
    }

    /**
     * 验证验证码
     */
    public boolean checkCode()
    {
        // Only emptiness is checked here; whether the code is right is decided by the server in
        // validCheckCode.
        if (StringUtil.isEmpty(strVerify))
        {
            mCustomToast.showShort(R.string.str_input_verify_code_tip);
            return false;
        }
        return true;
    }

    /**
     * 验证密码
     */
    public boolean checkNewPsw()
    {
        // Password rules come from StringUtil.isPassword; the watcher only ensures the field is
        // non-empty.
        if (StringUtil.isPassword(strNewPsw))
        {
            return true;
		} else {
			mCustomToast.showShort(R.string.str_input_error_new_psw_tip);
			return false;
		}
    }

    /**
     * 提交修改的新密码
     */
    public void commitNewPsw()
    {
        // The loading dialog stays up across both the reset request and the chat login; it is
        // dismissed when mHandler handles the result or in LoginCallBack.onSendFail.
        mLoadingDialog.show(getString(R.string.str_commit_new_psw));
        RequestParams params = new RequestParams();
        params.put("username", strPhone);
        params.put("password", strNewPsw);
        params.put("checkcode", strVerify);
        ServerRequest.getInstance().resetPsw(params, new AsyncHttpResponseControl()
        {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content)
            {
                LLog.i(TAG, "重置密码请求成功");
                // On ret 0 the new password is saved locally, the body is parsed again as a
                // LoginResponseEntity, and its chat id is used for the chat login, whose outcome
                // arrives in LoginCallBack.
                if (baseEntity.getRet() == 0)
                {
                    SharedPreferenceUtil.setStringValue(ResetPswActivity.this, SP_PASSWORK, strNewPsw);
                    // 发送请求,登录到环信
                    final LoginResponseEntity loginResponse = (LoginResponseEntity)JsonUtils.parseJson2Obj(content, LoginResponseEntity.class);
                    EMChatManager.getInstance().login(loginResponse.getContent().getHuanxinId(), "HX_PASSWORD_PLACEHOLDER",
                                    new LoginCallBack(loginResponse));
                } else
                {
                    // A non-zero ret posts the server message as RESET_PSW_FAIL, so mHandler
                    // dismisses the dialog and shows it.
                    Message msg = mHandler.obtainMessage();
                    msg.what = RESET_PSW_FAIL;
                    msg.obj = baseEntity.getMsg();
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error)
            {
                LLog.i(TAG, "重置密码请求失败--" + error);
                mHandler.sendEmptyMessage(REQUEST_FAIL);
            }
        });
    }

    /**
     * Carries the parsed reset response from commitNewPsw into the LOGIN_SUCCESS message, since
     * the chat callback reports only success or failure.
     */
    private class LoginCallBack extends IHxCallBackControl
    {
        private LoginResponseEntity mLoginResponseEntity;
        public LoginCallBack(final LoginResponseEntity loginResponse)
        {
            mLoginResponseEntity = loginResponse;
        }

        @Override
        public void onSendSuccess()
        {
            LLog.i(TAG, "成功登录环信服务端");
            Message msg = mHandler.obtainMessage();
            msg.obj = mLoginResponseEntity;
            msg.what = LOGIN_SUCCESS;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onSendFail(int code, String message)
        {
            // On chat login failure the screen closes without a message; the new password was
            // already stored by commitNewPsw.
            mLoadingDialog.dismiss();
            finish();
        }
    }

    /**
     * 获取验证码用户是否注册了
     */
    private void checkPhoneIsRegistered()
    {
        mLoadingDialog.show(getString(R.string.str_loading_tip));
        RequestParams params = new RequestParams();
        params.put("phone", strPhone);
        // Only a registered number moves on to the code panel, and entering that panel sends the
        // first code request.
        ServerRequest.getInstance().isRegistered(params, new AsyncHttpResponseControl()
        {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content)
            {
                mLoadingDialog.dismiss();

                /**
                 * 0未注册 1已注册
                 */
                if (baseEntity.getRet() == 0)
                {
                    // ret only says the request worked; the registration status is read from the
                    // body, parsed a second time into its own entity.
                    GetPhoneIsRegisteredResponseEntity entity = (GetPhoneIsRegisteredResponseEntity)JsonUtils.parseJson2Obj(content, GetPhoneIsRegisteredResponseEntity.class);
                    if (entity.getContent().getStatus() == 0)
                    {
                        mCustomToast.showShort("该手机尚未注册");
                    } else
                    {
                        // 用户已注册
                        showEnterVerCode();
                    }
                } else
                {
                    mLoadingDialog.dismiss();
                    mCustomToast.showShort(R.string.str_request_fail);
                }

            }

            @Override
            public void onFailure(String error)
            {
                mLoadingDialog.dismiss();
                mCustomToast.showShort(R.string.str_request_fail);
            }
        });
    }

    /**
     * 添加验证码倒计时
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
            // Integer division truncates: with 45300 ms left the button reads the tip followed by
            // 45.
            String remmainTiem = String.valueOf(millisUntilFinished / 1000);
            btnResend.setText(strResendTip + remmainTiem);
        }

        @Override
        public void onFinish()
        {
            // Also called directly from onPause and from getVerifyCode's failure path to re-enable
            // resend early.
            btnResend.setEnabled(true);
            btnResend.setText(strResendTip);
            btnResend.setBackgroundResource(R.drawable.bg_green_btn);
            btnResend.setTextColor(getResources().getColor(R.color.white));
        }

        public void startCountDown()
        {
            // Locks and greys the button, cancels any running timer so a resend restarts from the
            // full sixty seconds, requests a new code, then starts counting.
            btnResend.setEnabled(false);
            btnResend.setBackgroundResource(R.drawable.btn_input_field);
            btnResend.setTextColor(getResources().getColor(R.color.light_black));
            super.cancel();
            getVerifyCode();
            super.start();
        }
    }

    private class WidgetOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Each action first hides the keyboard, then runs its local check before any request.
            switch (v.getId())
            {
                case R.id.btn_next:
                    hideKeyBoard();
                    if (checkCode())
                    {
                        validCheckCode();
                    }
                    break;
                case R.id.btn_get_verify_code:
                    hideKeyBoard();
                    if (checkPhone())
                    {
                        // 检测该手机是否注册
                        checkPhoneIsRegistered();
                    }
                    break;
                case R.id.btn_resend:
                    // 重新获取验证码
                    hideKeyBoard();
                    // Resend reuses startCountDown, which both restarts the timer and requests a
                    // new code.
                    startCountDown();
                    break;
                case R.id.btn_finish:
                    hideKeyBoard();
                    if (checkNewPsw())
                    {
                        commitNewPsw();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class PhoneWatcher extends BaseTextWatcher
    {
        @Override
        public void onTextChang(String s, int start, int before, int count)
        {
            // Enables the get-code button only while the text is non-empty; the number's format is
            // checked later by checkPhone.
            strPhone = s;
            if (s.length() != 0)
            {
                btnGetVerifyCode.setEnabled(true);
            } else
            {
                btnGetVerifyCode.setEnabled(false);
            }}
    }

    private class VerifyWatcher extends BaseTextWatcher
    {
        @Override
        public void onTextChang(String s, int start, int before, int count)
        {
            // Same pattern for the code field and the next button.
            strVerify = s;
            if (s.length() != 0)
            {
                btnNext.setEnabled(true);
            } else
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
            // Same pattern for the new password field and the finish button.
            strNewPsw = s;
            if (s.length() != 0)
            {
                btnFinish.setEnabled(true);
            } else
            {
                btnFinish.setEnabled(false);
            }
        }
    }
}
