/*
 * View and presenter contract for a single leave: the presenter creates or updates a Leave, and
 * the view receives a Leave through updateInfo.
 */
package com.obvifen.lib.leave;

import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

public interface ILeaveCreateContract {

    interface View extends IBaseView<Presenter> {

        void updateInfo(Leave lv);
    }

    interface Presenter extends IBasePresenter {

        void setView(View view);

        void createLeave(Leave lv);

        void updateLeave(Leave lv);
    }
}
