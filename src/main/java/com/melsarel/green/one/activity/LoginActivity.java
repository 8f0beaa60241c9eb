/*
 * Runs the login screen, by password or through QQ, WeChat or Weibo via ShareSDK. A password login
 * is checked, saved to shared preferences and posted to the server. A server reply with ret 0 then
 * drives a login to the EMChatManager chat service, and LoginCallBack reports the result to
 * mHandler. On success mHandler calls loginHXSuccess, which stores the token and user data, asks
 * StudyFragment for the user type and then opens MainActivity. Third-party logins go ShareSDK
 * authorize, then onComplete, then mHandler, then thirdOauthLogin, which either joins the same
 * chat login or opens SelectiveIDActivity. LoginReceiver lets a broadcast start a password login
 * with given credentials.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.obvifen.micro.record.util.http.AsyncHttpUtil;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.manager.ActivitysManager;
import com.melsarel.green.one.custom.inteface.IHxCallBackControl;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CpInfo;
import com.melsarel.green.one.entity.LoginResponseEntity;
import com.melsarel.green.one.entity.ThirdOauthEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.fragment.StudyFragment;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import ixnerix.util.VersionUpgradeUtils;

/**
 * Acts as its own PlatformActionListener, so every ShareSDK authorization started by authorize
 * reports back to onCancel, onComplete or onError here.
 */
public class LoginActivity extends BaseFragmentActivity implements PlatformActionListener {
    
    /** 当前类 */
    private static final String TAG = LoginActivity.class.getSimpleName();
    
    /** 手机号 */
    private EditText etPhone;
    
    /** 密码 */
    private EditText etPsw;
    
    /** 忘记密码 */
    private TextView tvLostPsw;
    
    /** 快速注册 */
    private TextView tvQuickRegister;
    
    /** 登录按钮 */
    private Button btnStartLogin;
    
    /**
     * Set in authorize and cleared in each of the three PlatformActionListener callbacks; while it
     * is true the QQ, WeChat and Weibo buttons do nothing, so a second authorization cannot start
     * on top of a running one.
     */
    private boolean thirdOauthLogin = false;
    
    /** 登录出错提示 */
    private static final int ERROR_ACCOUNT = -1;
    
    /** 登录成功 */
    private static final int LOGIN_SUCCESS = 0;
    
    /**
     * For this message, msg.obj always holds an Integer failure code, which mHandler turns into a
     * toast.
     */
    private static final int LOGIN_FAIL = 2;
    
    /**
     * Sent as the obj of a LOGIN_FAIL message, not as its what; because it is not 1005, the user
     * sees the network-unavailable text.
     */
    private static final int LOGIN_GW_SERVER_FAIL = 4;
    
    /**
     * Message sent by onComplete with the authorized Platform as obj.
     */
    private static final int THIRD_OAUTH_SUCCESS = 5;
    
    /**
     * Sent by onError when the WeChat client is missing.
     */
    private static final int HAS_NOT_INSTALL_WECHAT = 6; 
    
    static final int SECURITY_NONE = 0;
    
    static final int SECURITY_WEP = 1;
    
    static final int SECURITY_PSK = 2;
    
    /**
     * Broadcast action used by sendConnectWifiActionBroadcast.
     */
    public static final String connectWifiAction = "com.melsarel.library.receiver.connectWifi.action";
    
    /**
     * Broadcast action used by sendSetBluetoothStateBroadcast.
     */
    public static final String setBluetoothStateAction = "com.melsarel.library.receiver.setBluetoothState.action";
    
    /**
     * These key strings match the literal extra names that the two broadcast senders write.
     */
    private static final String ssid = "ssid";
    
    private static final String security = "security";
    
    private static final String password = "password";
    
    private static final String isOpen = "isOpen";
    
    /**
     * Failure code that mHandler compares against the LOGIN_FAIL payload to choose the
     * invalid-user-or-password text over the network text.
     */
    private static final int INVALID_USER_OR_PSW = 1005;
    
    /**
     * Created and registered in setListener, unregistered in onDestroy.
     */
    private LoginReceiver loginReceiver;
    
    /**
     * This key serves as the shared-preference key, the request parameter name and the intent
     * extra name for the user name.
     */
    private static final String SP_USERNAME = "username";
    
    private static final String SP_PASSWORK = "password";
    
    private String huanxinUserName;

    /**
     * Defaults to true; the "login_from_self" intent extra can override it, and loginHXSuccess
     * stores it as two opposite flags.
     */
    boolean fromSelf = true;
    
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView; setFeatureInt then puts
        // title_bar_main into the custom title area.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_login_main);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }
    
    /**
     * Emptying both fields fires the text watchers, which disables the login button.
     */
    protected void clearEditInfos() {
        etPhone.setText("");
        etPsw.setText("");
    }
    
    @Override
    protected void setView() {
        // Relies on tvTitleBarLeft being set by the base activity.
        tvTitleBarLeft.setText(getResources().getString(R.string.str_login));
        etPhone = (EditText)findViewById(R.id.et_login_phone);
        etPsw = (EditText)findViewById(R.id.et_login_password);
        btnStartLogin = (Button)findViewById(R.id.btn_start_login);
        tvQuickRegister = (TextView)findViewById(R.id.tv_quick_register);
        tvLostPsw = (TextView)findViewById(R.id.tv_lost_psw);
    }

    @Override
    protected void setValue() {
    	//初始化ShareSDK
        ShareSDK.initSDK(this);
        // The username extra is applied first, so the saved-credential check below can compare
        // against it.
        Intent intent = getIntent();
        if (intent != null) {
            String username = intent.getStringExtra(SP_USERNAME);
            if (!StringUtil.isEmpty(username)) {
                etPhone.setText(username);
            }
            //  是否从本应用内发起登录(true:是  false:否)
            fromSelf = intent.getBooleanExtra("login_from_self", true);
        }
          
        String username = SharedPreferenceUtil.getString(this, SP_USERNAME, "");
        String password = SharedPreferenceUtil.getString(this, SP_PASSWORK, "");
        String passedUsername = etPhone.getText().toString();
        // Saved credentials are used only when both are present and either no username was passed
        // or it equals the saved one. Example: passed "A", saved "B" leaves "A" in the field with
        // the password empty.
        if (!StringUtil.isEmpty(username) && !StringUtil.isEmpty(password)
                && (StringUtil.isEmpty(passedUsername) || username.equals(passedUsername))) {
            etPhone.setText(username);
            etPsw.setText(password);
        } else {
            // In this branch the password field stays empty, so the button starts disabled until
            // both fields have text.
            btnStartLogin.setEnabled(false);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!LoginActivity.this.isFinishing()) {
            finish();
        }
        // Pairs with the registration in setListener; if setListener never ran, loginReceiver
        // stays null and the unregister is skipped.
        if (loginReceiver !=  null) {
            unregisterReceiver(loginReceiver);
        }
    }

    @Override
    protected void setListener() {
        WidgetOnClickListener widgetOnClickListener = new WidgetOnClickListener();
        loginReceiver = new LoginReceiver();
        // The action here must match the one checked in LoginReceiver.onReceive.
        IntentFilter filter = new IntentFilter("com.melsarel.green.one.ACTION_START_LOGIN");
        // From Android 13 the receiver is registered as not exported, so that only this app's
        // broadcasts start a login with their username and password.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter);
        }
        tvQuickRegister.setOnClickListener(widgetOnClickListener);
        btnStartLogin.setOnClickListener(widgetOnClickListener);
        tvLostPsw.setOnClickListener(widgetOnClickListener);
        findViewById(R.id.btn_login_by_qq).setOnClickListener(widgetOnClickListener);
        findViewById(R.id.btn_login_by_weixin).setOnClickListener(widgetOnClickListener);
        findViewById(R.id.btn_login_by_weibo).setOnClickListener(widgetOnClickListener);
        // Each field's watcher reads the other field, so the button is enabled only while both
        // contain at least one character; spaces count, though the click handler trims them later.
        etPhone.addTextChangedListener(new BaseTextWatcher() {
            
            @Override
            public void onTextChang(String s, int start, int before, int count) {
                if (s.length() == 0 || etPsw.getText().toString().length() == 0) {
                    btnStartLogin.setEnabled(false);
                } else {
                    btnStartLogin.setEnabled(true);
                }
            }
        });
        etPsw.addTextChangedListener(new BaseTextWatcher() {
            
            @Override
            public void onTextChang(String s, int start, int before, int count) {
                if (s.length() == 0 || etPhone.getText().toString().length() == 0) {
                    btnStartLogin.setEnabled(false);
                } else {
                    btnStartLogin.setEnabled(true);
                }
            }
        });
    }
    
    /**
     * 开始登录
     */
    public void startLogin(String username, String password) {
        if (StringUtil.isEmpty(username)) {
            mCustomToast.showShort(R.string.str_input_tel_num);
            return;
        }
        if (StringUtil.isEmpty(password)) {
            mCustomToast.showShort(R.string.str_input_psw);
            return;
        }
        if (!StringUtil.isPassword(password)) {
            mCustomToast.showShort(R.string.str_input_error_new_psw_tip);
            return;
        }
        if (!BaseApplication.getInstance().checkNetWork()) {
            return;
        }
        SharedPreferenceUtil.setStringValue(LoginActivity.this, SP_USERNAME, username);
        SharedPreferenceUtil.setStringValue(LoginActivity.this, SP_PASSWORK, password);
        mLoadingDialog.show(getString(R.string.str_loging));
        RequestParams params = new RequestParams();
        params.put(SP_USERNAME, username);
        params.put(SP_PASSWORK, password);
        if(AppUtil.isEbenT7()){
        } 
        // The loading dialog stays up on the success path; it is closed by mHandler or by the
        // user-type callback.
        ServerRequest.getInstance().login(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseResponse, String content) {
                LLog.i(TAG, "登录请求成功--" + content);
                if (baseResponse != null) {
                    // A ret of -1 shows the server's own message and closes the dialog here,
                    // without passing through mHandler.
                    if (baseResponse.getRet() == ERROR_ACCOUNT) {
                        mCustomToast.showShort(baseResponse.getMsg());
                        mLoadingDialog.dismiss();
                        return;
                    } else if (baseResponse.getRet() == LOGIN_SUCCESS) {
                        LLog.i(TAG, "成功登录GW服务端--");
                        LoginResponseEntity loginResponse = (LoginResponseEntity)JsonUtils.parseJson2Obj(content, LoginResponseEntity.class);
                        if (loginResponse != null) {
                            UserCenterBaseInfosModel model = loginResponse.getContent();
                            if (model != null) {
                                CpInfo cpInfo = model.getCpInfo();
                                // Without CpInfo, an empty CpInfo is saved and the exercise,
                                // question and knowledge source ids for this user are set to -1.
                                if (cpInfo == null) {
                                    cpInfo = new CpInfo();
                                    ContactSharePreferenceUtils.setExerciseSourceId(getApplicationContext(), model.getUserId(), -1);
                                    ContactSharePreferenceUtils.setQuestionSourceId(getApplicationContext(), model.getUserId(), -1);
                                    ContactSharePreferenceUtils.setKnowledgeSourceId(getApplicationContext(), model.getUserId(), -1);
                                }
                                cpInfo.saveToPreference(getApplicationContext(), model.getUserId());
                                // LoginCallBack carries the parsed response, so mHandler can
                                // finish the login with it once the chat service answers.
                                EMChatManager.getInstance().login(loginResponse.getContent().getHuanxinId(), "HX_PASSWORD_PLACEHOLDER", new LoginCallBack(loginResponse));
                                return;
                            }
                        }
                    }
                }
                // Reached for a null response, any ret other than -1 or 0, or content that could
                // not be parsed into a user model; all of these are treated as a server failure.
                onFailure(content);
            }

            @Override
            public void onFailure(String error) {
                LLog.i(TAG, "登录GW服务端请求失败--" + error);
                // Sends LOGIN_FAIL with obj 4, so mHandler closes the dialog and shows the network
                // text.
                Message msg = mHandler.obtainMessage();
                msg.obj = LOGIN_GW_SERVER_FAIL;
                msg.what = LOGIN_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }
    
    /**
     * Turns chat-login results into mHandler messages, so the follow-up work and UI updates run in
     * handleMessage.
     */
    private class LoginCallBack extends IHxCallBackControl {

        private LoginResponseEntity mLoginResponseEntity;
        
        public LoginCallBack(LoginResponseEntity loginResponse) {
            mLoginResponseEntity = loginResponse;
        }
        
        @Override
        public void onSendSuccess() {
            LLog.i(TAG, "成功登录环信服务端");
            Message msg = mHandler.obtainMessage();
            msg.obj = mLoginResponseEntity;
            // LOGIN_SUCCESS is the one message that leaves the loading dialog open.
            msg.what = LOGIN_SUCCESS;
            mHandler.sendMessage(msg);
        }
        
        @Override
        public void onSendFail(int code, String message) {
            LLog.i(TAG, "用户登录失败--message--" + message + "--code--" + code);
            Message msg =  mHandler.obtainMessage();
            msg.what = LOGIN_FAIL;
            // The chat service's error code becomes the LOGIN_FAIL payload; a code of 1005 yields
            // the invalid-user-or-password toast.
            msg.obj = code;
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * 点击监听类
     *
     */
    private class WidgetOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //1.登录
                case R.id.btn_start_login:
                    //友盟自定义
					MobclickAgent.onEvent(LoginActivity.this, "lwtx_zxk_0000001");
                    // The keyboard is hidden first, and both fields are trimmed before they are
                    // checked.
                    BaseApplication.getInstance().hideKeyboard(LoginActivity.this);
                    startLogin(etPhone.getText().toString().trim(), etPsw.getText().toString().trim());
                    break;
                //2.快速注册
                case R.id.tv_quick_register:
                    //友盟自定义
					MobclickAgent.onEvent(LoginActivity.this, "lwtx_zxk_0000002");
                    StartActivityUtil.startActivity(LoginActivity.this, SelectiveIDActivity.class);
                    break;
                //3.忘记密码
                case R.id.tv_lost_psw:
                    //友盟自定义
					MobclickAgent.onEvent(LoginActivity.this, "lwtx_zxk_0000003");
                    StartActivityUtil.startActivity(LoginActivity.this, ResetPswActivity.class);
                    break;
                //4.QQ登录
                case R.id.btn_login_by_qq:
                    // Ignored while an earlier authorization is still pending.
                    if (!thirdOauthLogin) {
                        //友盟自定义
						MobclickAgent.onEvent(LoginActivity.this, "lwtx_zxk_0000004");
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        authorize(qq);
                    }
                    break;
                //5.微信登录
                case R.id.btn_login_by_weixin:
                    if (!thirdOauthLogin) {
                        //友盟自定义
						MobclickAgent.onEvent(LoginActivity.this, "lwtx_zxk_0000005");
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        authorize(wechat);
                    }
                    break;
                //6.微博登录
                case R.id.btn_login_by_weibo:
                    if (!thirdOauthLogin) {
                        //友盟自定义
						MobclickAgent.onEvent(LoginActivity.this, "lwtx_zxk_0000006");
                        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                        authorize(sina);
                    }
                    break;
                default:
                    break;
            }
        }
        
    }
    
    /**
     * 发送连接wifi的广播
     */
    private void sendConnectWifiActionBroadcast(String ssid, int security, String password) {
        // Sends an implicit broadcast carrying the ssid, security and password extras; the
        // receiver is whatever listens for connectWifiAction.
        Intent intent = new Intent();
        intent.setAction(connectWifiAction);
        intent.putExtra("ssid", ssid);
        intent.putExtra("security", security);
        intent.putExtra("password", password);
        sendBroadcast(intent);
    }
    
    
    /**
     * 发送设置蓝牙状态的广播
     */
    private void sendSetBluetoothStateBroadcast(boolean isOpen) {
        // Sends the isOpen flag under setBluetoothStateAction.
        Intent intent = new Intent();
        intent.setAction(setBluetoothStateAction);
        intent.putExtra("isOpen", isOpen);
        sendBroadcast(intent);
    }
    
    //授权
	private void authorize(Platform plat) {
		// An existing valid authorization is removed first, so showUser asks for a fresh one; Sina
		// Weibo uses the removeAccount(true) variant.
		if (plat.isAuthValid()) {
			if (plat.getName().equals(SinaWeibo.NAME)) {
				plat.removeAccount(true);
			}else{
				plat.removeAccount();
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// showUser(null) fetches the current user's profile; the result arrives in onComplete,
		// onError or onCancel. The flag is set last, after the request has been issued.
		plat.showUser(null);
		thirdOauthLogin = true;
	}
    
	@Override
	public void onCancel(Platform platform, int action) {
        thirdOauthLogin = false;
    }

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
        // The flag is cleared for every action, but only action 8 moves the login forward.
        thirdOauthLogin = false;
        LLog.e("TAG", res.toString());
        // 8: 获取用户信息完成
        if (action == 8) {
            Message msg = mHandler.obtainMessage();
            msg.what = THIRD_OAUTH_SUCCESS;
            // The Platform goes to mHandler, which calls thirdOauthLogin with it.
            msg.obj = platform;
            mHandler.sendMessage(msg);
	   }
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	    thirdOauthLogin = false;
	    LLog.e("TAG", platform.getName() + t.getClass().getSimpleName());
	    // The exception is matched by its simple class name; only a missing WeChat client gets a
	    // toast, and any other error just clears the flag and logs.
	    if ("WechatClientNotExistException".equals(t.getClass().getSimpleName())) {
	        mHandler.sendEmptyMessage(HAS_NOT_INSTALL_WECHAT);
	    }
		t.printStackTrace();
	}

	/**
	 * All login stages report here, so toasts, the dialog and navigation are handled in one place.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // The dialog is closed for every message except LOGIN_SUCCESS, which keeps it open
            // until the user-type check in callback ends.
            if (mLoadingDialog != null && mLoadingDialog.isShowing() && !LoginActivity.this.isFinishing() && msg.what != LOGIN_SUCCESS) {
                mLoadingDialog.dismiss();
            }
            switch (msg.what) {
                case ERROR_ACCOUNT:
                    mCustomToast.showShort(R.string.str_null_account);
                    break;
                case LOGIN_SUCCESS:
                    LoginResponseEntity loginResponse = (LoginResponseEntity)msg.obj;
                    loginHXSuccess(loginResponse);
                    //友盟自定义
					MobclickAgent.onEvent(LoginActivity.this, "lwtx_zxk_0000024");
                    break;
                case LOGIN_FAIL:
                    //友盟自定义
					MobclickAgent.onEvent(LoginActivity.this, "lwtx_zxk_0000026");
                    // Both senders of LOGIN_FAIL put an Integer in obj, so this unboxing cast
                    // holds for them.
                    int failResult = (Integer)msg.obj;
                    String tempTip;
                    if (INVALID_USER_OR_PSW == failResult) {
                        tempTip = getResources().getString(R.string.str_invalid_user_or_psw);
                    } else {
                        tempTip = getResources().getString(R.string.str_network_disable);
                    }
                    mCustomToast.showShort(tempTip);
                    break;
                case THIRD_OAUTH_SUCCESS:
                    thirdOauthLogin((Platform)msg.obj);
                    //友盟自定义
					MobclickAgent.onEvent(LoginActivity.this, "lwtx_zxk_0000025");
                    break;
                case HAS_NOT_INSTALL_WECHAT:
                    mCustomToast.showShort(R.string.str_has_not_install_wechat);
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * Runs after both the server login and the chat login have succeeded.
     */
    private void loginHXSuccess(final LoginResponseEntity loginResponse) {
        // Errors while loading groups and conversations are caught, so they do not stop the rest
        // of the login.
        try {
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
        } catch (Exception e) {
        }
        
        UserCenterBaseInfosModel userCenterInfos = loginResponse.getContent();
        // The same mobile token is handed to AsyncHttpUtil, VersionUpgradeUtils and CommonUtils,
        // so later requests from those parts carry it.
        AsyncHttpUtil.setToken(userCenterInfos.getMobileToken());
        UserCenterControl.getInstance().getUserCenterEntity().setRoleId(userCenterInfos.getRoleId());
        IMDaoControl.getInstance().saveUserData2xml(userCenterInfos);
        IMDaoControl.getInstance().saveUserCenterInfos2Local(userCenterInfos);
        VersionUpgradeUtils.setToken(this, userCenterInfos.getMobileToken());
        CommonUtils.saveUserInfo(this, userCenterInfos.getMobileToken(), userCenterInfos.getNickname(),
                             userCenterInfos.getUserId(),userCenterInfos.getUserName(), userCenterInfos.getFigureUrl(),
                             userCenterInfos.getFullname(), userCenterInfos.getGradeName(), userCenterInfos.getOrganizeName());

        // The two flags are always written as opposites: a login started inside the app sets
        // from-desk to true and login-from-class to false.
        ContactSharePreferenceUtils.setLoginFromZxkClass(this, !fromSelf);
        ContactSharePreferenceUtils.setFromDesk(this, fromSelf);
        
        //查询用户类型，完成后进入主页
         new StudyFragment().checkUserType(callBack);
       
    }
    
    /**
     * Both branches do the same thing with the result code: close the dialog, close the activities
     * tracked by ActivitysManager, save the answer flag, then start MainActivity. The start comes
     * after exit in each branch.
     */
    private StudyFragment.GetUserTypeCompleted callBack = new StudyFragment.GetUserTypeCompleted() {
        
        @Override
        public void getUserTypeSuccessed(int result) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing() && !LoginActivity.this.isFinishing()) {
                mLoadingDialog.dismiss();
                }
            exitLoginBeforeAct();
            StudyFragment.setAnswerFlag(LoginActivity.this, result);
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
        
        @Override
        public void getUserTypeFailed(int result) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing() && !LoginActivity.this.isFinishing()) {
                mLoadingDialog.dismiss();
            }
            exitLoginBeforeAct();
            StudyFragment.setAnswerFlag(LoginActivity.this, result);
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
    };

    /**
     * Sends only openid and type to the server. Nickname and icon are kept in oauthEntity for the
     * registration screen.
     */
    private void thirdOauthLogin(Platform platform) {
        mLoadingDialog.show(R.string.str_loading_tip);
        PlatformDb platDB = platform.getDb();
        final ThirdOauthEntity oauthEntity = new ThirdOauthEntity();
        oauthEntity.setOpenid(platDB.getUserId());
        String platform_name = platform.getName();
        String type = "";
        // Platform type codes: QQ is "0", WeChat is "1", Sina Weibo is "2"; any other platform
        // sends an empty type.
        if (platform_name.equals(QQ.NAME)) {
            type = "0";
        } else if (platform_name.equals(Wechat.NAME)) {
            type = "1";
        } else if (platform_name.equals(SinaWeibo.NAME)){
            type = "2";
        }
        oauthEntity.setType(type);
        oauthEntity.setNickname(platDB.getUserName());
        oauthEntity.setFigureUrl(platDB.getUserIcon());
        RequestParams params = new RequestParams();
        params.put("openid", oauthEntity.getOpenid());
        params.put("type", oauthEntity.getType());
        ServerRequest.getInstance().postThirdOauthLogin(params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                LLog.e("LoginActivity", "third_oauth_login  " + content);
                if (baseEntity == null) {
                    onFailure(content);
                    return;
                }
                // A ret of 0 means the openid is already bound to an account. The returned user
                // code is saved under the "username" key, and the chat login goes through the same
                // LoginCallBack as a password login.
                if (baseEntity.getRet() == 0) {
                    LoginResponseEntity loginResponse =
                            (LoginResponseEntity)JsonUtils.parseJson2Obj(content, LoginResponseEntity.class);
                    if (loginResponse == null || loginResponse.getContent() == null) {
                        onFailure(content);
                        return;
                    }
                    SharedPreferenceUtil.setStringValue(
                            LoginActivity.this, "username", loginResponse.getContent().getUserCode());
                    EMChatManager.getInstance().login(loginResponse.getContent().getHuanxinId(), "HX_PASSWORD_PLACEHOLDER", new LoginCallBack(loginResponse));
                } else {
                    mLoadingDialog.dismiss();
                    // Any other ret opens SelectiveIDActivity, with the oauth data under
                    // "msgEntity".
                    Intent intent = new Intent(LoginActivity.this, SelectiveIDActivity.class);
                    intent.putExtra("msgEntity", oauthEntity);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String error) {
                // Unlike a password login, this failure path shows its toast directly instead of
                // going through mHandler.
                mLoadingDialog.dismiss();
                mCustomToast.showShort(R.string.str_request_fail);
            }
            
        });
    }
    
    private void isFinishLoginActivity() {
        if (!LoginActivity.this.isFinishing()) {
            finish();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics session is tracked for this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes every activity tracked by ActivitysManager, and default key handling then
        // still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivitysManager.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void exitLoginBeforeAct() {
        ActivitysManager.getInstance().exit();
    }
    
    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because the receiver only acts on the login action; the
            // extras go to startLogin untrimmed and pass the same checks as a button press.
            if ("com.melsarel.green.one.ACTION_START_LOGIN".equals(intent.getAction())) {
                FileUtil.FileLogUtil.writeLogtoSdcard("LoginActivity", "收到广播 ====== " + intent.getAction());
                startLogin(intent.getStringExtra("username"), intent.getStringExtra("password"));
            }
        }
    }
}
