/*
 * Drives the teaching home page from one BaseActivity and three models. getUser attaches a Realm
 * change listener to the user. getTeachApp may fetch teacher business info first, then
 * refreshTeachApp syncs the function list, saves it to Realm and hands the stored results to the
 * view. hasHomeworkUnread forwards the unread flag to the view. setView must run before any
 * request, because the callbacks call mView. Every Rx subscription goes into one
 * CompositeSubscription, and onDestroy removes the user listeners and unsubscribes everything.
 */
package com.obvifen.lib.homepage.teach.presenter;

import android.support.annotation.NonNull;

import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.R;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.UpdateMemberEvent;
import com.obvifen.lib.homepage.myzone.model.impl.MyZoneImpl;
import com.obvifen.lib.homepage.myzone.model.interfaces.IMyZone;
import com.obvifen.lib.homepage.teach.ITeachContract;
import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.homepage.teach.model.impl.TeachImpl;
import com.obvifen.lib.homepage.teach.model.interfaces.ITeach;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.impl.LoginImpl;
import com.obvifen.lib.user.login.model.interfaces.ILogin;
import com.obvifen.lib.util.ImageCache;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.activity.BaseActivity;

import io.realm.RealmChangeListener;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 首页 presenter
 */
public class TeachPresenterImpl implements ITeachContract.Presenter {

    private static final String TAG = TeachPresenterImpl.class.getSimpleName();

    /**
     * Collects every subscription started here so onDestroy can cancel them all in one call.
     */
    private CompositeSubscription mRxSubsMgr;
    private BaseActivity mActivity;
    private ITeachContract.View mView;
    private ITeach mModel;
    private IMyZone mUserModel;
    private ILogin mLoginModel;

    /**
     * Realm-managed user, kept so it can be reused while valid and so onDestroy can remove its
     * listeners.
     */
    private User mUser;

    /**
     * Builds all three models from the same activity, which also serves as their context; callers
     * obtain instances through bind.
     */
    private TeachPresenterImpl(@NonNull BaseActivity activity) {
        mActivity = activity;
        mRxSubsMgr = new CompositeSubscription();
        mModel = new TeachImpl(mActivity);
        mUserModel = new MyZoneImpl(mActivity);
        mLoginModel = new LoginImpl(mActivity);
    }

    public static TeachPresenterImpl bind(@NonNull BaseActivity activity) {
        return new TeachPresenterImpl(activity);
    }

    @Override
    public void setView(@NonNull ITeachContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void getUser() {
        // A still-valid cached user is pushed to the view at once. Otherwise the user is loaded,
        // and the view is updated only from the listener when Realm reports a change.
        if (RealmMan.isValid(mUser)) {
            mView.refreshUser(mUser);
        } else {
            mUser = mUserModel.getMyInfo();
            mUser.addChangeListener(new RealmChangeListener<User>() {
                @Override
                public void onChange(User element) {
                    if (element.isValid()) {
                        // The image cache is emptied before every change-driven refresh of the
                        // user.
                        ImageCache.getInstance().clear();
                        mView.refreshUser(element);
                    }
                }
            });
        }
    }

    /**
     * 非学生且非首次进入时，先拉取教师业务信息，再刷新应用列表。
     */
    @Override
    public void getTeachApp(boolean firstComing) {
        // Students and the first visit go straight to the list refresh, while a teacher returning
        // to the page fetches business info first.
        if (firstComing || LibSharedPreferenceUtil.getUserType(mActivity).equals("STUDENT")) {
            refreshTeachApp();
        } else {
            mActivity.showLoadingDialog();
            mRxSubsMgr.add(RxJavaUtil.run(mLoginModel.getTeacherBusinessInfo(), new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed business info request is logged, but the list refresh still runs.
                    refreshTeachApp();
                    LogMan.writeToSdCard(TAG, e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    // On success, UpdateMemberEvent is broadcast first and the list refresh
                    // follows.
                    EventBusUtil.post(UpdateMemberEvent.build());
                    refreshTeachApp();
                }
            }));
        }
    }

    public void refreshTeachApp() {
        mActivity.showLoadingDialog();
        mRxSubsMgr.add(RxJavaUtil.run(mModel.syncFunc(), new Subscriber<List<TeachFunc>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On a failed sync the view still gets whatever Realm already holds, flagged
                // false, so the previous list can stay on screen.
                mView.updateFailed();
                mView.showTips(mActivity.getString(R.string.get_app_list_error));
                mActivity.dismissLoadingDialog();
                mView.updateInfo(mModel.getFunc(), false);
            }

            @Override
            public void onNext(List<TeachFunc> list) {
                // The fetched list replaces the stored one first; the view gets the Realm results,
                // flagged true, only once the save callback fires.
                mModel.saveFunc(list, new RealmMan.OnUpdateCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // This runs only after the Realm write finishes, so mView is checked
                        // before use.
                        if (mView != null) {
                            mView.updateInfo(mModel.getFunc(), true);
                        }
                        mActivity.dismissLoadingDialog();
                    }
                });
            }
        }));
    }

    @Override
    public void hasHomeworkUnread() {
        mRxSubsMgr.add(RxJavaUtil.run(mModel.hasHomeworkUnread(), new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            // Errors are ignored, so the view is not told anything and keeps its current unread
            // state.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean hasUnread) {
                mView.updateHomeworkUnread(hasUnread);
            }
        }));
    }

    @Override
    public void onDestroy() {
        // mUser stays null if getUser was never called.
        if (mUser != null) {
            mUser.removeChangeListeners();
        }
        mRxSubsMgr.unsubscribe();
    }
}
