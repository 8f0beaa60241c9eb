/*
 * Pairs the login presenter with its view: the presenter offers three ways to sign in plus the IM
 * login, and the view gets one boolean when the flow ends.
 */
package com.obvifen.lib.user.login;

import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

/**
 * 登录：账号密码登录、token 登录、账号中心（AC）token 自动登录，之后登录 IM
 */
public interface ILoginContract {

    interface Presenter extends IBasePresenter {
        void login(String username, String password);

        void loginByToken(String username, String token);

        void loginByACToken(String username, String token);

        void loginToIM();
    }

    interface View extends IBaseView<Presenter> {
        /**
         * 登录流程结束：success 为 true 时用户数据与群组已保存
         */
        void loginCallback(boolean success);
    }
}
