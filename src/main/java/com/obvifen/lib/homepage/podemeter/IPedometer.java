/*
 * Declares the pedometer contract: the presenter fetches step history and chart data for a student
 * user id, and the history view receives the resulting lists, the chart's search key, or a
 * load-more failure.
 */
package com.obvifen.lib.homepage.podemeter;

import com.obvifen.lib.homepage.podemeter.model.OneDayChart;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.util.List;

public interface IPedometer {

    interface IPresenter extends IBasePresenter {
        void getStepHistory(long lastTime, String stuUserId);

        void getChartData(String searchKey, String stuUserId);
    }

    interface IHistoryView extends IBaseView<IPresenter> {
        void refreshHistoryList(List<OneDayStep> list);

        void refreshChart(String searchKey, List<OneDayChart> list);

        void loadMoreFail();
    }

    interface IView extends IBaseView<IPresenter> {

    }
}
