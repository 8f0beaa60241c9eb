/*
 * Launch screen that shows a start image, waits one second, then routes the user by login state. A
 * live server session goes straight home. Otherwise a view intent for the passport oauth URI is
 * started for a result, and onActivityResult handles what comes back. An AC token and user ID then
 * reuse the current session, prompt to switch accounts, or log in through the login presenter,
 * which answers in loginCallback. The routes end by starting the guide, login or home screen and
 * finishing this one.
 */
package com.melsarel.green.one;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.BaseApplication;
import com.obvifen.lib.event.ACAutoLoginEvent;
import com.obvifen.lib.event.LoginEvent;
import com.obvifen.lib.homepage.statistics.StatisticsRemoteTask;
import com.obvifen.lib.user.login.ILoginContract;
import com.obvifen.lib.user.login.presenter.LoginPresenterImpl;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.melsarel.green.one.guide.GuideActivity;
import com.melsarel.green.one.user.login.LoginActivity;
import com.melsarel.green.one.util.SystemUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class MainActivity extends BaseActivity implements ILoginContract.View{

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Ties the AC intent started in checkLogin to its branch in onActivityResult; a result for any
     * other request code falls to handleNormalMachine.
     */
    public static final int REQUEST_CODE_AC = 1001;
    public static com.melsarel.green.one.homekey.HomeWatcher mHomeWatcher;
    public static com.melsarel.green.one.receiver.SystemTimeTickReceiver.OnSystemTimeTickListener onSystemTimeTickListener;

    /**
     * Milliseconds before checkLogin first runs, and again between starting the login or guide
     * screen and finishing this one.
     */
    private static final long TIME_DELAY = 1000;


    /**
     * Filled from the AC result extras. toHomeActivity saves token and user ID, and autoLoginByAC
     * and the switch dialog read them.
     */
    private String acToken = "";
    private String acUserId = "";
    private String acUsername = "";
    /**
     * Set only when the AC intent could not be started; it keeps a non-OK AC result from calling
     * finish.
     */
    private boolean startACFail = false;//未能启动AC

    private AppCompatImageView imgStart;

    @Override
    protected boolean blockOnCreate() {
        // Defers to the base class only when this activity is its task's root and LibCommonUtil
        // reports no upgrade; otherwise it returns true.
        if (isTaskRoot() && !LibCommonUtil.inEbenT7Upgrade(this)){
            return super.blockOnCreate();
        } else {
            return true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void loadLayout() {
        ViewUtil.forceOrientation(this);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the switch dialog so none stays tied to this destroyed activity.
        cancelCheckACDialog();
    }

    @Override
    public void setView() {
        imgStart = (AppCompatImageView) findViewById(R.id.img_start);
    }

    @Override
    public void setValue() {
        init();
    }

    @Override
    public void setListener() {

    }
    /**
     * Runs from setValue: it reports the launch, shows the start image, and schedules checkLogin
     * TIME_DELAY ms later.
     */
    private void init(){
        LogMan.d(getLogTag(),"init....");

        //启动统计
        new StatisticsRemoteTask(this).submitAppLauncherStatistics();

        // Glide refuses to start a load for a destroyed activity, so the image is requested only
        // while this one is alive.
        if (!isDestroyed()) {
            Glide.with(this)
                    .load(R.drawable.start_page)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .into(imgStart);
        }

        // Handler and runnable are kept in fields so onBackPressed can cancel the pending check.
        delayHandler = new Handler();
        checkLoginTask = new Runnable() {
            public void run() {
                checkLogin();
            }
        };
        delayHandler.postDelayed(checkLoginTask, TIME_DELAY);

    }


    private void checkLogin(){

        if (LibSystemUtil.isSvrLoggedOn(getMainContext())){

            toHomeActivity();

        } else {

            Log.i("account_center", "requestAC: passport://oauth/start");
            // With no activity to handle the intent, startActivityForResult throws and the login
            // route is taken here.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("passport://oauth/start"));
                startActivityForResult(intent, MainActivity.REQUEST_CODE_AC);

            } catch (Exception e){
                //没集成AC的情况
                startACFail = true;
                toLoginActivity();
            }
        }
    }

    Subscription delayInSub = null;
    private Handler delayHandler;
    private Runnable checkLoginTask;
    /**
     * After the back handling, removes the pending checkLogin so it cannot open another screen,
     * and ends delayInSub if it is still subscribed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (delayHandler != null && checkLoginTask != null) {
            delayHandler.removeCallbacks(checkLoginTask);
        }
        if (delayInSub != null && !delayInSub.isUnsubscribed()){
            delayInSub.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult:MainActivity ");

        switch (requestCode){
            case REQUEST_CODE_AC:
                if(resultCode == Activity.RESULT_OK){

                    if (data != null) {
                        // Missing extras become empty strings, so a result lacking token or
                        // thirdUserId goes to handleNormalMachine below.
                        acToken = data.hasExtra("token") ? data.getStringExtra("token") : "";
                        acUserId = data.hasExtra("thirdUserId") ? data.getStringExtra("thirdUserId") : "";
                        acUsername = data.hasExtra("username") ? data.getStringExtra("username") : "";

                        if (!StringUtil.isEmpty(acToken) && !StringUtil.isEmpty(acUserId)) {
                            handleLwMachine(acUserId, acToken);
                        } else {
                            // The token is masked as *** when present, so this log line does not
                            // hold it; the user ID is written as is.
                            LogMan.writeToSdCard("account_center", "token:" + (StringUtil.isEmpty(acToken) ? "" : "***") + "userId:" + acUserId + "is empty in AC!");
                            handleNormalMachine();
                        }

                    } else {
                        LogMan.writeToSdCard(TAG, "onActivityResult: data is null!");
                        handleNormalMachine();
                    }
                } else {
                    // Cancelled or failed AC result: a live session still goes home; otherwise the
                    // activity finishes, unless the AC intent had failed to start.
                    if (LibSystemUtil.isSvrLoggedOn(getMainContext())){
                        toHomeActivity();
                    } else {
                        if (!startACFail)
                            finish();
                    }
                }
                break;
            default:
                handleNormalMachine();
                break;
        }

    }

    /**
     * Starts the guide on first start, else the login screen, and finishes this one TIME_DELAY ms
     * later.
     */
    private void toLoginActivity(){
        Intent loginIntent;
        if (LibSystemUtil.isFirstStartOn(MainActivity.this)) {
            //第一次启动进入指导页面
            loginIntent = new Intent(MainActivity.this, GuideActivity.class);
        } else {
            loginIntent = new Intent(MainActivity.this, LoginActivity.class);
        }

        startActivity(loginIntent);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();//关闭欢迎页面
            }
        }, TIME_DELAY);


    }

    /**
     * Writes the current AC token and user ID to preferences before leaving; on the checkLogin
     * path they were not set from an AC result. Finishes at once after the guide or home.
     */
    private void toHomeActivity(){
        IMUtil.refreshDataMemory();
        LibSharedPreferenceUtil.setACToken(MainActivity.this, acToken);
        LibSharedPreferenceUtil.setUserId(MainActivity.this, acUserId);
        if (LibSystemUtil.isFirstStartOn(MainActivity.this)) {
            Intent guideIntent = new Intent(MainActivity.this, GuideActivity.class);
            startActivity(guideIntent);
            finish();
        } else {
            SystemUtil.startHome(MainActivity.this);
            finish();
        }

    }

    /**
     * With a live session and a stored user ID equal to userId ignoring case, it keeps that
     * session and goes home. For example, stored abc with AC ABC goes home. A different ID, such
     * as xyz, shows the switch prompt unless the launching intent passed false for
     * INTENT_EXTRA_AC_SWITCH_ASK, which logs in by AC directly. With no session, it logs in by AC.
     */
    private void handleLwMachine(String userId, String acToken){
        if (LibSystemUtil.isSvrLoggedOn(getMainContext())){
            if (LibSharedPreferenceUtil.getUserId(MainActivity.this).equalsIgnoreCase(userId)){

                toHomeActivity();

            } else {
                if (getIntent().getBooleanExtra(INTENT_EXTRA_AC_SWITCH_ASK, true)) {

                    //弹提示框
                    showCheckACDialog();

                } else {
                    autoLoginByAC();
                }
            }


        } else {
            autoLoginByAC();
        }
    }


    /**
     * 处理无AC和AC未登录的情况
     */
    private void handleNormalMachine(){

        if (LibSystemUtil.isSvrLoggedOn(getMainContext())){

            toHomeActivity();

        } else {
            toLoginActivity();
        }

    }

    /**
     * 处理无AC和AC未登录的情况
     */
    private void handleWithoutAC(){

        if (LibSystemUtil.isSvrLoggedOn(getMainContext())){

            toHomeActivity();

        } else {
            toLoginActivity();
        }

    }

    MaterialDialog checkACDialog;

    /**
     * Replaces any earlier dialog, then shows a non-cancelable prompt naming acUsername. Positive
     * logs in with the AC account; negative keeps the current session and goes home.
     */
    private void showCheckACDialog(){
        if (checkACDialog != null) {
            if (checkACDialog.isShowing()) {
                checkACDialog.dismiss();
            }
            checkACDialog = null;
        }
        String content = getString(R.string.str_ac_change, acUsername);
        checkACDialog = new MaterialDialog.Builder(MainActivity.this).hideTop(true)
                .cancelable(false).autoDismiss(true)
                .cancelOnTouchOutside(false).cancelWithParent(true)
                .destroyParent(false).content(content).positiveTxt(R.string.str_sync_account).negativeTxt(R.string.cancel)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                autoLoginByAC();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                toHomeActivity();
            }
        }).build();
        checkACDialog.show();
    }

    private void cancelCheckACDialog(){
        if (checkACDialog != null && checkACDialog.isShowing()) {
            checkACDialog.cancel();
        }
        checkACDialog = null;
    }

    private ILoginContract.Presenter mPresenter;

    /**
     * Logs in with acUsername and acToken; the result arrives in loginCallback. It first binds
     * LoginPresenterImpl to this view when mPresenter is null.
     */
    public void autoLoginByAC() {
        if (mPresenter == null) {
            LoginPresenterImpl.bind(this).setView(this);
        }
        mPresenter.loginByACToken(acUsername, acToken);
    }

    @Override
    public Activity getMainContext() {
        return this;
    }

    @Override
    public void setPresenter(ILoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Clears the temporary AC values on the application object whatever the result. On success it
     * saves acUsername as the last account when not empty, posts a LoginEvent with this class's
     * simple name and goes home. On failure it opens the guide or login screen.
     */
    @Override
    public void loginCallback(boolean success) {
        LogMan.writeToSdCard("account_center", "loginCallback:"+success);
        BaseApplication.getInstance().setTmpAcUserId("");
        BaseApplication.getInstance().setTmpAcUserName("");
        BaseApplication.getInstance().setTmpAcToken("");

        if (success) {
            //AC登录需要保存最近登录名
            if (!StringUtil.isEmpty(acUsername)) {
                LibSharedPreferenceUtil.setUserAccount(MainActivity.this, acUsername);
            }
            EventBusUtil.post(new LoginEvent(getClass().getSimpleName()));

            toHomeActivity();

        } else {
            toLoginActivity();
        }
    }

    /**
     * Read with a default of true, so an intent without this extra gets the switch prompt.
     */
    private static final String INTENT_EXTRA_AC_SWITCH_ASK = "ac_switch_ask";

    /**
     * Asked by the older teacher homework list after the first homework is made. This start page
     * hosts no such list, so there is no guide to show here.
     */
    public void showCreateHomeworkGuide() {
    }

    /**
     * Asked by the older lesson list when it leaves share mode. This start page hosts no such
     * list, so there is no share bar to reset here.
     */
    public void setShareCancel() {
    }

    /**
     * Runs on the main thread and logs in with the application object's temporary AC name and
     * token, not this activity's AC fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ACAutoLoginEvent acEvent){
        if (mPresenter == null) {
            LoginPresenterImpl.bind(this).setView(this);
        }
        Log.i("account_center", "onEvent: 接到了ACAutoLoginEvent");
        mPresenter.loginByACToken(BaseApplication.getInstance().getTmpAcUserName(), BaseApplication.getInstance().getTmpAcToken());
    }
}
