/*
 * Loads the current user through MyZoneImpl and pushes it to the lock view whenever Realm reports
 * a change to that record. The constructor registers this presenter on the view, getUser attaches
 * the change listener, and onDestroy detaches it.
 */
package com.obvifen.lib.classroom.student.lock.presenter;

import android.app.Activity;

import com.obvifen.lib.classroom.student.lock.ILockContract;
import com.obvifen.lib.homepage.myzone.model.impl.MyZoneImpl;
import com.obvifen.lib.homepage.myzone.model.interfaces.IMyZone;
import com.obvifen.lib.user.login.model.User;

import io.realm.RealmChangeListener;

public class LockPresenterImpl implements ILockContract.presenter{

    private Activity mActivity;

    private ILockContract.view mLockView;

    private IMyZone mUserModel;
    User user;

    public LockPresenterImpl(Activity activity, ILockContract.view view){
        mActivity = activity;
        mLockView = view;
        mLockView.setPresenter(this);
        mUserModel =new MyZoneImpl(activity);
    }

    @Override
    public void getUser() {

        user = mUserModel.getMyInfo();
        // The view is updated only on later changes, not with the value read here. A record that
        // is no longer valid is skipped.
        user.addChangeListener(new RealmChangeListener<User>() {
            @Override
            public void onChange(User user) {
                if(user.isValid())
                    mLockView.showUserInfo(user);
            }
        } );
    }

    @Override
    public void onDestroy() {
        // user stays null until getUser runs, so destroying before that does nothing.
        if(user !=null){
            user.removeChangeListeners();
        }
    }
}
