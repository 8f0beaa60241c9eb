/*
 * Pairs a View bound through IBaseView to this contract's Presenter; the view receives a User
 * through refreshUser, and all six presenter methods take no arguments and return void.
 */
package com.obvifen.lib.homepage;

import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.view.interfaces.IBaseView;

public interface IHomeContract {
    interface View extends IBaseView<Presenter> {
        void initData();
        void refreshUser(User user);
    }

    interface Presenter extends IBasePresenter {
        void getUser();
        void syncUserData();
        void syncGroupData();
        void addMsgListener();
        void removeMsgListener();
        void loginIM();
    }

}
