/*
 * Groups the contract between the my-zone presenter and its two views. The presenter loads the
 * user's profile, uploads a new head image, and fetches step history or another user's info. The
 * base info view receives the profile as titled pairs, a page of daily steps, or a load-more
 * failure. The detail view adds nothing beyond the base view contract.
 */
package com.obvifen.lib.homepage.myzone;

import android.support.v4.util.Pair;

import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.util.List;

public interface IMyZoneContract {
    interface Presenter extends IBasePresenter {
        void init();

        void updateHeadImage(String img, ProgressListener progressListener);

        void getStepHistory(long lastTime, String stuUserId);

        void getUserInfoById(String userId);
    }

    interface BaseInfoView extends IBaseView<IMyZoneContract.Presenter> {
        void updateInfo(User user, List<Pair> pairs);

        void refreshHistoryList(List<OneDayStep> oneDaySteps);

        void loadMoreFail();
    }

    interface DetailView extends IBaseView<Presenter> {
    }
}
