/*
 * Contract for the teaching home tab. The presenter fetches the user, the teaching apps and
 * homework unread state, and the view gets each through its own callback. updateInfo can arrive
 * more than once for one request, with successFlag separating the local list from the
 * server-synced list.
 */
package com.obvifen.lib.homepage.teach;

import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.util.List;

/**
 * 首页-教学：当前用户、教学应用列表（先显示本地，再与服务器同步）、作业未读状态
 */
public interface ITeachContract {

    interface Presenter extends IBasePresenter {
        void setView(View view);

        void getUser();

        /**
         * @param firstComing 首次进入时为 true，下拉刷新为 false
         */
        void getTeachApp(boolean firstComing);

        void hasHomeworkUnread();
    }

    interface View extends IBaseView<Presenter> {
        void refreshUser(User user);

        /**
         * @param successFlag 是否为与服务器同步成功后的列表
         */
        void updateInfo(List<TeachFunc> datas, boolean successFlag);

        void updateFailed();

        /**
         * A boxed Boolean, so null can arrive as a third value besides true and false.
         */
        void updateHomeworkUnread(Boolean hasUnread);
    }
}
