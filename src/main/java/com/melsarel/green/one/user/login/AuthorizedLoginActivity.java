package com.melsarel.green.one.user.login;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.obvifen.base.commons.SafeToastUtils;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.event.LoginEvent;
import com.obvifen.lib.user.login.ILoginContract;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.SystemUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reuses LoginActivity's views and presenter but replaces its success handling: loginCallback here
 * neither posts a LoginEvent nor opens the home screen, and success ends with RESULT_OK carrying
 * the stored server token.
 */
public class AuthorizedLoginActivity extends LoginActivity implements ILoginContract.View {

    private static final String TAG = AuthorizedLoginActivity.class.getSimpleName();

    public static final int REQUEST_CODE_AC = 1001;
    /**
     * Boolean extra; when it is true and a server session exists, setValue logs the user out and
     * shows the manual form instead of reusing the session.
     */
    private static final String INTENT_FROM_TOKEN_INVALID = "third_token_invalid";
    /**
     * Boolean extra read in handleLwMachine with a default of true, so a different external user
     * brings up the confirmation dialog unless the caller passes false.
     */
    private static final String INTENT_EXTRA_AC_SWITCH_ASK = "ac_switch_ask";

    /**
     * 用户的令牌，作为获取登陆用户的惟一标识
     */
    private String acToken = "";
    /**
     * Compared with the stored user id, ignoring case, to tell whether the external account
     * matches the current session.
     */
    private String acUserId = "";
    private String acUsername = "";
    /**
     * Set only when the external app could not be started; a later non-OK result then skips onFail
     * and leaves the manual form from stayLogin on screen.
     */
    private boolean startACFail = false;

    @Override
    public void setValue() {
        // super.setValue prefills stored accounts and binds the presenter before any path below
        // can log in.
        super.setValue();
        if (LibSystemUtil.isSvrLoggedOn(this)) {
            if (getIntent().hasExtra(INTENT_FROM_TOKEN_INVALID) && getIntent().getBooleanExtra(INTENT_FROM_TOKEN_INVALID, false)) {
                SafeToastUtils.showShortToast(AuthorizedLoginActivity.this, "您的登录账号已失效，为了您的账号安全，请重新登录吧");
                // Logs out before stayLogin clears the AC fields and reveals the manual form.
                SystemUtil.logoutAuth(this);
                stayLogin();
            }else {
                onSuccess();
            }
        }else {
            try {
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("passport://oauth/start"));
                // The outcome comes back through onActivityResult under REQUEST_CODE_AC.
                startActivityForResult(intent, REQUEST_CODE_AC);
            } catch (Exception e){
                startACFail = true;
                LogMan.writeToSdCard("account_center", "requestAC():" + e.getMessage());

                stayLogin();
            }
        }
    }

    @Override
    public void setView() {
        super.setView();
        // The form stays hidden while the external app decides; only stayLogin shows it again.
        mEtUserName.setVisibility(View.GONE);
        mEtPassword.setVisibility(View.GONE);
        mBtnLogin.setVisibility(View.GONE);

        mEtPassword.setText("");
    }

    /**
     * Overridden without calling super, so LoginActivity's upgrade check on focus does not run
     * here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // do nothing
    }

    @Override
    public void loginCallback(boolean isSuccess) {
        if (isSuccess) {
            SafeToastUtils.showShortToast(AuthorizedLoginActivity.this, R.string.str_login_success);

            // Saves the external username only when one was returned, so an empty name is never
            // stored.
            if (!StringUtil.isEmpty(acUsername)) {
                LibSharedPreferenceUtil.setUserAccount(this, acUsername);
            }

            onSuccess();
        }else {
            LogMan.writeToSdCard(TAG, "登录接口失败");
            dismissLoadingDialog();
            stayLogin();
        }
    }

    /**
     * Puts the current server token into the launch intent as the result extra before calling
     * AppCoreSprite.finishAll().
     */
    private void onSuccess(){
        LogMan.writeToSdCard(TAG, "onSuccess");
        dismissLoadingDialog();
        setResult(RESULT_OK, getIntent().putExtra("token", LibSharedPreferenceUtil.getServerToken(this)));
        AppCoreSprite.finishAll();
    }

    /**
     * Clears the password field, the AC fields and the stored AC token, then ends the activity
     * with RESULT_CANCELED.
     */
    private void onFail(){
        LogMan.writeToSdCard(TAG, "onFail");
        if (mEtPassword != null) {
            mEtPassword.setText("");
        }
        acToken = "";
        acUserId = "";
        acUsername = "";
        LibSharedPreferenceUtil.setACToken(this, acToken);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Resets the AC state like onFail but keeps the activity open with the manual form shown; it
     * sets no result.
     */
    private void stayLogin(){
        acToken = "";
        acUserId = "";
        acUsername = "";
        LibSharedPreferenceUtil.setACToken(this, acToken);
        mEtUserName.setVisibility(View.VISIBLE);
        mEtPassword.setVisibility(View.VISIBLE);
        mBtnLogin.setVisibility(View.VISIBLE);

        mEtPassword.setText("");
    }

    /**
     * Used when the external app returned both a token and a user id. If the external user matches
     * the current session, that session is kept. A different user is asked via the dialog, or is
     * logged in directly when the switch-ask extra is false. With no session, it logs in directly
     * with the AC token.
     */
    private void handleLwMachine(String userId, String acToken){
            if (LibSystemUtil.isSvrLoggedOn(this)) {
                if (LibSharedPreferenceUtil.getUserId(this).equalsIgnoreCase(userId)) {
                    onSuccess();
                }else {
                        //切换用户
                    if (getIntent().getBooleanExtra(INTENT_EXTRA_AC_SWITCH_ASK, true)){
                        showCheckACDialog();
                    }else {
                        autoLoginByAC();
                    }
                }
            } else {
                autoLoginByAC();
            }
    }

    /**
     * Fallback when the external app gave no usable token: a live server session is kept,
     * otherwise the manual form is shown.
     */
    private void handleNormalMachine(){
        dismissLoadingDialog();
        if (LibSystemUtil.isSvrLoggedOn(this)) {
            onSuccess();
        }else {
            stayLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG ,"onActivityResult:AuthorizedLogin ");
        switch (requestCode) {
            case REQUEST_CODE_AC:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Missing extras become empty strings, so the emptiness checks below work
                        // on every field.
                        acToken = data.hasExtra("token") ? data.getStringExtra("token") : "";
                        acUserId = data.hasExtra("thirdUserId") ? data.getStringExtra("thirdUserId") : "";
                        acUsername = data.hasExtra("username") ? data.getStringExtra("username") : "";
                        // Both values are required; for example, token "t1" with no thirdUserId
                        // leaves acUserId empty and takes the normal path.
                        if (!StringUtil.isEmpty(acToken) && !StringUtil.isEmpty(acUserId)) {
                            handleLwMachine(acUserId, acToken);
                        }else {
                            // The token is masked in the log, printed as *** when present.
                            LogMan.writeToSdCard(TAG, "token:" + (StringUtil.isEmpty(acToken) ? "" : "***") + "userId:" + acUserId + "is empty in AC!");
                            handleNormalMachine();
                        }
                    } else {
                        LogMan.writeToSdCard(TAG, "onActivityResult: data is null!");
                        handleNormalMachine();
                    }
                } else {
                    // A cancelled or failed external login still counts as success if a server
                    // session already exists.
                    if (LibSystemUtil.isSvrLoggedOn(this)) {
                        onSuccess();
                    }else {
                        if (!startACFail){
                            onFail();
                        }
                    }
                }
                break;
            // Results for any other request code fall back to the session check.
            default:
                handleNormalMachine();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Follows the inherited back handling with onFail, which clears the AC state and sets
        // RESULT_CANCELED.
        onFail();
    }

    /**
     * Holds at most one switch-account dialog: showCheckACDialog replaces any earlier one, and
     * cancelCheckACDialog drops it on destroy.
     */
    MaterialDialog checkACDialog;
    private void showCheckACDialog() {
        dismissLoadingDialog();
        if (null != checkACDialog) {
            if (checkACDialog.isShowing()) {
                checkACDialog.dismiss();
            }
            checkACDialog = null;
        }

        // The message names the external account that would replace the current one.
        String content = getString(R.string.str_ac_change, acUsername);

        checkACDialog = new MaterialDialog.Builder(this)
                .hideTop(true)
                .cancelable(false)
                .autoDismiss(true)
                .cancelOnTouchOutside(false)
                .cancelWithParent(true)
                .destroyParent(false)
                .content(content)
                .positiveTxt(R.string.str_sync_account)
                .negativeTxt(R.string.cancel)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Confirming switches to the external account by logging in with its
                        // token.
                        autoLoginByAC();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // Cancelling keeps the current server session and finishes as success.
                        onSuccess();
                    }

                })
                .build();
        checkACDialog.show();
    }

    private void cancelCheckACDialog() {
        if (null != checkACDialog && checkACDialog.isShowing()) {
            checkACDialog.cancel();
        }
        checkACDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCheckACDialog();
        dismissLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the loading dialog and binds a presenter the way LoginActivity.setValue does if none
     * is set yet. Then logs in with the username and token taken from the external app.
     */
    public void autoLoginByAC() {
        showLoadingDialog();
        if (mPresenter == null){
            LoginPresenterImpl.bind(this).setView(this);
        }
        mPresenter.loginByACToken(acUsername, acToken);
    }

    /**
     * Runs on the main thread for each delivered LoginEvent and finishes only this activity with
     * RESULT_OK and the stored server token, unlike onSuccess, which calls finishAll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        Log.d(TAG, "onEvent: receive LoginEvent");
        dismissLoadingDialog();

        setResult(RESULT_OK, getIntent().putExtra("token", LibSharedPreferenceUtil.getServerToken(AuthorizedLoginActivity.this)));
        finish();
    }
}
