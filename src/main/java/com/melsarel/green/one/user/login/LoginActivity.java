/*
 * Login screen that takes a username and password, or a token delivered in a UserEvent, and hands
 * them to an ILoginContract presenter. setView must run before setValue and setListener, since
 * both use the views it looks up. setValue prefills stored accounts and binds the presenter
 * (mPresenter is assigned in setPresenter), and setListener wires the Rx text and click streams
 * that enable and trigger login. The login button's enabled state also serves as an in-flight
 * guard: it is cleared when a request starts and set again in dismissLoadingDialog. On success,
 * loginCallback finishes the screen and may open home or a module, depending on enterHomeActivity
 * and the start_src extra.
 */
package com.melsarel.green.one.user.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.obvifen.base.commons.AppManageUtil;
import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.data.provider.ProviderMan;
import com.obvifen.lib.event.LoginEvent;
import com.obvifen.lib.event.UserEvent;
import com.obvifen.lib.homepage.setting.ISettingContract;
import com.obvifen.lib.homepage.setting.presenter.SettingPresenterImpl;
import com.obvifen.lib.user.login.ILoginContract;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.ClearEditText;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.lib.view.zxing.ClearAutoCompleteTextView;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.SystemUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements ILoginContract.View {
    private static final String TAG = LoginActivity.class.getSimpleName();

    public static final String INTENT_OPEN_FROM_DESKTOP   = "login_open_from_desktop";
    public static final String INTENT_LOGIN_USER_NAME     = "login_user_name";
    public static final String INTENT_LOGIN_USER_PWD      = "login_user_pwd";
    public static final String INTENT_LOGIN_USER_LW_TOKEN = "login_lw_token";

    private AppCompatTextView  mTvVer;
    protected ClearAutoCompleteTextView            mEtUserName;
    protected ClearEditText      mEtPassword;
    protected AppCompatButton    mBtnLogin;
    protected ILoginContract.Presenter mPresenter;
    private AppCompatImageView mIvBg;
    private ScrollView         mScrollView;

    private CustomToast mToast;

    /**
     * When false, a successful login starts no other screen unless a LoginActivity is the top
     * alive activity. It is set from a type 3 UserEvent and reset to true by dismissLoadingDialog.
     */
    private boolean            enterHomeActivity = true;
    /**
     * Kick-out dialog; a new one is built only when none is showing, so repeated type 5 events
     * show a single dialog.
     */
    private MaterialDialog     kickDialog;
    private ISettingContract.Presenter settingPresenter;
    /**
     * Stored accounts split from the comma-separated preference; stays null when the stored value
     * is blank.
     */
    private ArrayList<String> mAccountList;

    @Override
    public void loadLayout() {
        ViewUtil.forceOrientation(this);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void setView() {
        mIvBg = (AppCompatImageView) findViewById(R.id.iv_bg);
        mBtnLogin = (AppCompatButton) findViewById(R.id.btn_login);
        mEtUserName = (ClearAutoCompleteTextView) findViewById(R.id.et_username);
        mEtPassword = (ClearEditText) findViewById(R.id.et_password);
        mTvVer = (AppCompatTextView) findViewById(R.id.tv_version);
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
    }

    @Override
    public void setValue() {
        // 获取存储的用户名，并给自动补全控件设置适配器
        getUserAccount();
        // With at least one stored account, fills in the first one and moves focus to the
        // password, so the user only has to type that.
        if (mEtPassword != null && mEtUserName != null &&
                mAccountList != null && mAccountList.size() > 0) {
            mEtPassword.requestFocus();
            mEtUserName.setText(mAccountList.get(0));
        }
        mTvVer.setText(AppManageUtil.getVersionName(this));
        // Stays disabled until the combineLatest stream in setListener sees both fields non-empty.
        mBtnLogin.setEnabled(false);
        // AuthorizedLoginActivity relies on this binding and rebinds only when mPresenter is still
        // null.
        LoginPresenterImpl.bind(this).setView(this);
        // Uses the application context so the image load is not tied to this activity; SOURCE
        // keeps the original image in the disk cache.
        Glide.with(AppCoreSprite.getApp().getApplicationContext())
                .load(R.drawable.bg_login_middle).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mIvBg);
    }

    @Override
    public void setListener() {
        // combineLatest emits once both streams have emitted, and textChanges emits the current
        // text on subscribe, so the button state is set at once. For example, username "bob" with
        // an empty password gives false and a disabled button.
        Observable
                .combineLatest(RxTextView.textChanges(mEtUserName), RxTextView.textChanges(mEtPassword),
                        new Func2<CharSequence, CharSequence, Boolean>() {
                            @Override
                            public Boolean call(CharSequence username, CharSequence password) {
                                return !(TextUtils.isEmpty(username) || TextUtils.isEmpty(password));
                            }
                        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean readyToLogin) {
                mBtnLogin.setEnabled(readyToLogin);
            }
        });
        // throttleFirst passes the first tap and drops further taps for two seconds; the button
        // also stays disabled until dismissLoadingDialog re-enables it.
        RxView.clicks(mBtnLogin).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mBtnLogin.setEnabled(false);
                mPresenter.login(getText(mEtUserName), getText(mEtPassword));
            }
        });
        mEtUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL covers the Enter key of a hardware keyboard, which moves focus just
                // like the Next action.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_NULL) {
                    mEtPassword.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Requiring the button to be enabled means both fields are filled and no request
                // started from the button is pending.
                if ((actionId == EditorInfo.IME_ACTION_DONE ||  actionId == EditorInfo.IME_NULL)
                        && mBtnLogin.isEnabled()) {

                    mBtnLogin.setEnabled(false);
                    mPresenter.login(getText(mEtUserName), getText(mEtPassword));
                    handled = true;
                }
                return handled;
            }
        });
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScreenUtil.closeKeyboard(LoginActivity.this);
                // Returning false lets the scroll view still handle the touch after the keyboard
                // is closed.
                return false;
            }
        });
    }

    private String getText(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * 自动登录
     *
     * @param userName
     * @param pwd
     */
    private void autoLogin(String userName, String pwd) {
        // Fills the form and submits it like a button tap; nothing is sent if no presenter is
        // bound yet.
        mEtUserName.setText(userName);
        mEtPassword.setText(pwd);
        mBtnLogin.setEnabled(false);
        if (mPresenter != null) {
            mPresenter.login(getText(mEtUserName), getText(mEtPassword));
        }
    }

    /**
     * 根据Token自动登录
     * @param userName
     * @param token
     */
    private void autoLoginByToken(String userName, String token) {
        // An empty token does nothing. The password field gets a placeholder string from resources
        // so the form looks filled, while only the token is sent.
        if (!StringUtil.isEmpty(token)) {
            mEtUserName.setText(userName);
            mEtPassword.setText(getString(R.string.default_pwd));
            mBtnLogin.setEnabled(false);
            if (mPresenter != null) {
                // The loading dialog's dismissal later re-enables the button through
                // dismissLoadingDialog.
                showLoadingDialog()
                        .setDestroyParent(true);
                mPresenter.loginByToken(userName, token);
            }
        }
    }

    /**
     * 根据Token自动登录
     * @param userName
     * @param token
     */
    private void autoLoginByLwToken(String userName, String token) {
        // Works like autoLoginByToken but sends the token through loginByACToken and shows no
        // loading dialog.
        if (!StringUtil.isEmpty(token)) {
            mEtUserName.setText(userName);
            mEtPassword.setText(getString(R.string.default_pwd));
            mBtnLogin.setEnabled(false);
            if (mPresenter != null) {
              mPresenter.loginByACToken(userName, token);
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Re-enables the button and resets enterHomeActivity, so the next login defaults to
        // opening another screen.
        mBtnLogin.setEnabled(true);
        enterHomeActivity = true;
        super.dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Presenters and the toast are released before the base class tears down.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if (settingPresenter != null) {
            settingPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void showTips(String msg) {
        // A single CustomToast is created lazily and reused for every message.
        if (mToast == null) {
            mToast = new CustomToast(getMainContext());
        }
        mToast.showShort(msg);
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setPresenter(ILoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loginCallback(boolean isSuccess) {
        if (isSuccess) {
            // The event carries this class's simple name. AuthorizedLoginActivity subscribes to
            // LoginEvent but overrides this method, so it never posts one itself.
            EventBusUtil.post(new LoginEvent(this.getClass().getSimpleName()));
            SafeToastUtils.showShortToast(LoginActivity.this, R.string.str_login_success);
            // The flag is read before dismissLoadingDialog runs, because that call resets it to
            // true.
            if (enterHomeActivity ||
                    (AppCoreSprite.getTopAliveActivity() instanceof LoginActivity)) {
                // start_src 2 opens the module given by the module_id extra; 0, 1, a missing extra
                // or any other value opens home with start_src set to 1.
                int startSrc = getIntent().getIntExtra("start_src", 0);
                dismissLoadingDialog();
                switch (startSrc) {
                    case 2:
                        SystemUtil.startThirdModules(LoginActivity.this, getIntent().getIntExtra("module_id", 0), null);
                        break;
                    case 0:
                    case 1:
                    default:
                        Bundle bundle = new Bundle();
                        bundle.putInt("start_src", 1);
                        SystemUtil.startHome(LoginActivity.this, bundle);
                        break;
                }

            }
            // Any successful login finishes this screen, whether or not another screen was
            // started; a failure leaves it open.
            finish();
        }
    }

    /**
     * Sticky, so a UserEvent posted before this activity subscribed is still delivered; its
     * message, if any, is shown for every type.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent event) {
        String msg = event.getMsg();
        if (!TextUtils.isEmpty(msg)) {
            showTips(msg);
        }
        int type = event.getType();
        switch (type) {
            case 7:
                SafeToastUtils.showShortToast(LoginActivity.this, R.string.str_login_failure);
                break;
            case 5:
                // Removed first so this kick-out event is not delivered again to this or later
                // sticky subscribers.
                EventBusUtil.removeStickyEvent(event);
                //多处登陆踢出对话框 登陆的界面清空密码
                if (kickDialog == null || !kickDialog.isShowing()) {
                    String content;
                    if (StringUtil.isEmpty(event.getContent())) {
                        content = getString(R.string.str_login_another_place);
                    } else {
                        content = event.getContent();
                    }
                    kickDialog = new MaterialDialog.Builder(LoginActivity.this)
                            .hideTop(true)
                            .cancelable(false)
                            .autoDismiss(true)
                            .cancelOnTouchOutside(false)
                            .cancelWithParent(true)
                            .destroyParent(false)
                            .content(content)
                            .positiveTxt(R.string.str_confirm)
                            .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    mEtPassword.setText("");
                                }
                            })
                            .build();
                    kickDialog.show();

                    // The login state is reset to 0 only when a new kick-out dialog is actually
                    // shown.
                    ProviderMan.setLoginState(this, 0);
                }
                break;
            case 3:
                // Read from the event before the token login starts, so loginCallback knows
                // whether to open another screen.
                enterHomeActivity = event.isEnterHomeActivity();
                autoLoginByToken(event.getUserName(), event.getToken());
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The setting presenter is bound once, but an upgrade check runs every time the window
            // gains focus.
            if (settingPresenter == null) {
                settingPresenter = SettingPresenterImpl.bind(this);
            }
            settingPresenter.checkUpgrade();
        }
    }

    /**
     * 获取存储的用户名字
     */
    private void getUserAccount() {
        String account = LibSharedPreferenceUtil.getUserAccount(getMainContext());
        // A blank stored value leaves mAccountList null and sets no adapter. Otherwise the
        // dropdown offers at most five accounts; with six entries, only the first five appear.
        if (!account.trim().isEmpty()) {
            mAccountList = (ArrayList<String>) StringUtil.splitToList(account, ",");
            ArrayAdapter<String> adapter;
            if (mAccountList.size() > 5) {
                adapter = new ArrayAdapter<String>(
                        LoginActivity.this, R.layout.auto_complete_textview_item,
                        mAccountList.subList(0, 5));
            } else {
                adapter = new ArrayAdapter<String>(
                        LoginActivity.this, R.layout.auto_complete_textview_item,
                        mAccountList);
            }
            mEtUserName.setAdapter(adapter);
        }
    }
}
