/*
 * Drives the login screen from credential or token login through to a ready session, and runs the
 * IM login with a timeout and one retry. A successful login first saves the user. It then fetches
 * teacher business info when the stored user type is "TEACHER", and then syncs contact groups.
 * Only after the sync does it mark the user logged on, record the login in the content provider
 * and report success to the view. The IM login starts a countdown that logs out of IM after
 * LIMIT_SEC seconds, and volatile flags plus a sequence number tie that countdown to the login
 * callbacks. Every subscription goes into mRxSubsMgr, which onDestroy cancels, and setView must
 * run before any login so that mView is set.
 */
package com.obvifen.lib.user.login.presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.data.provider.ProviderMan;
import com.obvifen.lib.event.HomeWarnEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.impl.ContactImpl;
import com.obvifen.lib.homepage.contacts.model.interfaces.IContact;
import com.obvifen.lib.user.login.ILoginContract;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.impl.LoginImpl;
import com.obvifen.lib.user.login.model.interfaces.ILogin;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.activity.BaseActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenterImpl implements ILoginContract.Presenter {

    private static final String TAG = LoginPresenterImpl.class.getSimpleName();

    /**
     * IM login limit in seconds: 5 * 60 = 300, so five minutes.
     */
    private static final int LIMIT_SEC = 5 * 60;

    private BaseActivity mActivity;
    private ILoginContract.View mView;
    private ILogin mLoginModel;
    private IContact mContactModel;
    private CompositeSubscription mRxSubsMgr;
    /**
     * mInLogin keeps the countdown loop alive while an IM login is pending. mTimeout, once set by
     * the countdown, makes late IM callbacks return without acting. Both are shared between the
     * countdown loop and the login callbacks.
     */
    private volatile boolean mTimeout, mInLogin;
    /**
     * Set by the first retry; while it is set, an IM login failure is reported instead of
     * triggering another logout and retry.
     */
    private boolean mHasRetry;
    /**
     * Incremented by each countdown start; an older countdown whose captured number no longer
     * matches stops without firing its timeout.
     */
    private volatile int mLoginSeq;

    private LoginPresenterImpl(@NonNull BaseActivity activity) {
        mActivity = activity;
        mRxSubsMgr = new CompositeSubscription();
        mLoginModel = new LoginImpl(mActivity);
        mContactModel = new ContactImpl(mActivity);
    }

    /**
     * Construction is private, so callers get an instance here and then call setView, which also
     * hands this presenter back to the view.
     */
    public static LoginPresenterImpl bind(@NonNull BaseActivity activity) {
        return new LoginPresenterImpl(activity);
    }

    public void setView(@NonNull ILoginContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }


    /**
     * ac autologin
     *
     * @param username
     * @param token
     */
    @Override
    public void loginByACToken(String username, final String token) {
        LogMan.writeToSdCard(TAG, "AC auto loginCallback");
        // The AC token is first exchanged for a second token, and onNext chains straight into
        // loginByToken with it, so success and failure from then on follow that method.
        mRxSubsMgr.add(RxJavaUtil.run(mLoginModel.loginByLwToken(token), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "ERROR!!!!!");
                mActivity.dismissLoadingDialog();
                mView.showTips(e.getMessage());
                mView.loginCallback(false);
                //write to sd card
                LogMan.writeToSdCard(TAG, RxJavaUtil.getErrorMsg(e), true);
            }

            @Override
            public void onNext(String zxkToken) {
                loginByToken(username, zxkToken);
            }
        }));
    }

    /**
     * zxk auto login
     *
     * @param username
     * @param zxkToken
     */
    @Override
    public void loginByToken(String username, final String zxkToken) {
        LogMan.writeToSdCard(TAG, "ZXK auto loginCallback");
        mRxSubsMgr.add(RxJavaUtil.run(mLoginModel.loginByToken(username, zxkToken), new Subscriber<User>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "ERROR!!!!!");
                mActivity.dismissLoadingDialog();
                LogMan.writeToSdCard(TAG, RxJavaUtil.getErrorMsg(e), true);
                mView.loginCallback(false);
            }

            @Override
            public void onNext(final User user) {
                // The branch waits for saveUser's callback before reading the user type from
                // preferences; a save failure ends the flow with loginCallback(false).
                mLoginModel.saveUser(user, new RealmMan.OnUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        if (LibSharedPreferenceUtil.getUserType(mActivity).equals("TEACHER")) {
                            getTeacherBusinessInfo();
                        } else {
                            syncUserData();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        super.onError(error);
                        LogMan.writeToSdCard(TAG, error.getMessage());
                        mView.loginCallback(false);
                    }
                });
            }
        }));
    }

    /**
     * manual zxk login
     *
     * @param username
     * @param password
     */
    @Override
    public void login(String username, String password) {
        LogMan.writeToSdCard(TAG, "ZXK Login");
        // Only this path opens the loading dialog; the token paths dismiss one on failure without
        // opening it here.
        mActivity.showLoadingDialog().setDestroyParent(true);
        mRxSubsMgr.add(RxJavaUtil.run(mLoginModel.login(username, password), new Subscriber<User>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "ERROR!!!!!");
                // A failed manual login dismisses the dialog and shows the error text, but does
                // not call loginCallback.
                mActivity.dismissLoadingDialog();
                mView.showTips(e.getMessage());
                LogMan.writeToSdCard(TAG, RxJavaUtil.getErrorMsg(e), true);
            }

            @Override
            public void onNext(final User user) {
                mLoginModel.saveUser(user, new RealmMan.OnUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        //judge whether it is  a teacher or not
                        if (LibSharedPreferenceUtil.getUserType(mActivity).equals("TEACHER")) {
                            getTeacherBusinessInfo();
                        } else {
                            //start to sync information regarding user
                            syncUserData();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        super.onError(error);
                        mActivity.dismissLoadingDialog();
                        LogMan.writeToSdCard(TAG, error.getMessage());
                    }
                });
            }
        }));
    }

    /**
     * get business info regarding teacher such as location  lock info
     */
    public void getTeacherBusinessInfo() {
        // Teacher accounts pass through this fetch before the group sync. Any failure here stops
        // the login with loginCallback(false), and syncUserData runs on each emitted item.
        mRxSubsMgr.add(RxJavaUtil.run(mLoginModel.getTeacherBusinessInfo(), new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mActivity.dismissLoadingDialog();
                LogMan.writeToSdCard(TAG, e.getMessage());
                mView.loginCallback(false);
            }

            @Override
            public void onNext(Object o) {
                syncUserData();
            }
        }));
    }

    private void syncUserData() {
        //starting sync other correlative data
        LogMan.writeToSdCard(TAG, "ZXK SyncUserData");
        // This is the final step of each successful login path; success is reported only after the
        // group sync emits.
        mRxSubsMgr.add(RxJavaUtil.run(mContactModel.syncGroups(), new Subscriber<List<Group>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mActivity.dismissLoadingDialog();
                LogMan.writeToSdCard(TAG, RxJavaUtil.getErrorMsg(e), true);
                mView.showTips(e.getMessage());
                mView.loginCallback(false);
            }

            @Override
            public void onNext(List<Group> data) {
                // Groups are saved with no callback, so the logged-on flag, the content-provider
                // row and the success callback do not wait for that save.
                mContactModel.saveGroups(data, null);
                LibSharedPreferenceUtil.setUserLoggedOn(mActivity, true);
                //insert user data into contentProvider
                ProviderMan.insertLoginData(mActivity, LibSharedPreferenceUtil.getUserId(mActivity), LibSharedPreferenceUtil.getUsername(mActivity), LibSharedPreferenceUtil.getEncryptPwd(mActivity), "ZXK", 1, LibSharedPreferenceUtil.getServerToken(mActivity));
                mView.loginCallback(true);
            }
        }));
    }

    /**
     * login IM
     */
    @Override
    public void loginToIM() {
        // The stored user id is passed as the IM password argument.
        loginToIM(LibSharedPreferenceUtil.getEaseId(mActivity), LibSharedPreferenceUtil.getUserId(mActivity));
    }

    private void loginToIM(final String easeId, final String password) {
        LogMan.writeToSdCard(TAG, "ZXK HX Login");
        // The flags are set before loginCountdown starts, because its loop exits at once if
        // mInLogin is false. mTimeout is cleared so that this attempt's callbacks are not ignored.
        mTimeout = false;
        mInLogin = true;
        loginCountdown();
        mRxSubsMgr.add(RxJavaUtil.run(mLoginModel.loginToIM(easeId, password), new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                // After a timeout the countdown has already logged out of IM and dismissed the
                // dialog, so late results are dropped.
                if (mTimeout) {
                    return;
                }
                LogMan.writeToSdCard(TAG, "ZXK HX Login success");
                mInLogin = false;
                EventBusUtil.post(HomeWarnEvent.build().setWarnCode(1));
                LibSharedPreferenceUtil.setHxLoggedOn(mActivity, true);
            }

            @Override
            public void onError(Throwable e) {
                if (mTimeout) {
                    return;
                }
                mInLogin = false;
                // The first failure logs out and tries once more. After that, a failure is posted
                // as warn code -1 and the HX logged-on flag is cleared, while success posts warn
                // code 1.
                if (mHasRetry) {
                    mActivity.dismissLoadingDialog();
                    EventBusUtil.post(HomeWarnEvent.build().setWarnCode(-1));
                    LibSharedPreferenceUtil.setHxLoggedOn(mActivity, false);
                    //write to sd card
                    LogMan.writeToSdCard(TAG, RxJavaUtil.getErrorMsg(e), true);
                } else {
                    retryLoginIm(easeId, password);
                }
            }

            @Override
            public void onNext(Object o) {

            }
        }));
    }

    /**
     * logout from HX then retry to login into HX
     */
    public void retryLoginIm() {
        retryLoginIm(LibSharedPreferenceUtil.getEaseId(mActivity), LibSharedPreferenceUtil.getUserId(mActivity));
    }

    private void retryLoginIm(final String easeId, final String password) {
        LogMan.writeToSdCard(TAG, "ZXK HX Logout Before Login");
        // mHasRetry is set before the logout, so the login started from onSuccess reports its own
        // failure instead of retrying again. A failed logout ends the attempt with warn code -1.
        mHasRetry = true;
        LibSystemUtil.logoutIM(new BaseCallBack() {
            @Override
            public void onSuccess(Object obj) {
                loginToIM(easeId, password);
            }

            @Override
            public void onError(int code, String error) {
                //write to sd card
                LogMan.writeToSdCard(TAG, RxJavaUtil.getErrorMsg(code, error), true);
                LibSharedPreferenceUtil.setHxLoggedOn(mActivity, false);
                mActivity.dismissLoadingDialog();
                EventBusUtil.post(HomeWarnEvent.build().setWarnCode(-1));
            }
        });
    }

    private void loginCountdown() {
        // Worked case: with LIMIT_SEC at 300, the loop sleeps one second per pass. If the login
        // callbacks clear mInLogin after 12 seconds, count is 288, the loop ends and the
        // subscriber is unsubscribed without emitting. If 300 passes go by with mInLogin still
        // true, count reaches 0, mInLogin is cleared, and 0 is emitted to the timeout action
        // below. A newer countdown changes mLoginSeq, which also ends this loop with count above
        // 0.
        final int seq = ++mLoginSeq;
        mRxSubsMgr.add(RxJavaUtil.run(Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int count = LIMIT_SEC;
                try {
                    while (mInLogin && seq == mLoginSeq) {
                        if (count < 1) {
                            mInLogin = false;
                            break;
                        }
                        TimeUnit.SECONDS.sleep(1);
                        --count;
                    }
                    if (count > 0) {
                        subscriber.unsubscribe();
                        return;
                    }
                    subscriber.onNext(count);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }), new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                // The timeout marks the attempt as finished and logs out of IM with no callback,
                // so the pending login's own callback returns early on mTimeout.
                mTimeout = true;
                mInLogin = false;
                LibSystemUtil.logoutIM(null);
                //write to sd card
                LogMan.writeToSdCard(TAG, "Login IM Timeout", true);
                mActivity.dismissLoadingDialog();
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Clearing mInLogin ends a running countdown loop on its next pass, alongside cancelling
        // all subscriptions.
        mInLogin = false;
        mRxSubsMgr.unsubscribe();
    }
}
