/*
 * View and presenter contract for the leave list. The presenter loads pages of leaves either by
 * member id or by a search Leave with a head URL. The view receives each page along with the total
 * page count.
 */
package com.obvifen.lib.leave;

import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.util.List;

public interface ILeaveContract {

    interface View extends IBaseView<Presenter> {

        void updateInfo(List<Leave> leaves, int totalPage);
    }

    interface Presenter extends IBasePresenter {

        void setView(View view);

        void getLeaveList(int memberId, int page, int pageSize);

        void searchLeaveList(Leave leave, String headUrl, int page, int pageSize);
    }
}
