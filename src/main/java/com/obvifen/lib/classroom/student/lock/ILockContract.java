/*
 * Pairs a presenter that loads the current user with a view that displays a User.
 */
package com.obvifen.lib.classroom.student.lock;

import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.view.interfaces.IBaseView;

public interface ILockContract {

    interface presenter extends IBasePresenter {

        void getUser();
    }

    interface view extends IBaseView<presenter >{

        void showUserInfo(User user);
    }
}
