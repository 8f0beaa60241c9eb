/*
 * Connects the history view to StepHistoryRemoteTask. Each request's Observable is run through
 * RxJavaUtil.run, its subscription is kept in one CompositeSubscription, and its results are
 * pushed to the view. onDestroy cancels everything still pending. After that, RxJava 1
 * unsubscribes any newly added subscription at once, so the presenter cannot be reused.
 */
package com.obvifen.lib.homepage.podemeter.presenter;

import android.content.Context;

import com.obvifen.lib.homepage.podemeter.IPedometer;
import com.obvifen.lib.homepage.podemeter.model.OneDayChart;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.homepage.podemeter.model.impl.StepHistoryRemoteTask;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class PedometerPresenter implements IPedometer.IPresenter {
    public static final String TAG = PedometerPresenter.class.getSimpleName();
    private IPedometer.IHistoryView view;
    private Context mContext;
    private CompositeSubscription mRxSubsMgr;
    private StepHistoryRemoteTask remoteTask;

    public PedometerPresenter(Context context, IPedometer.IHistoryView view) {
        mContext = context;
        this.view = view;
        // Registers itself with the view during construction, so the view holds its presenter as
        // soon as the constructor returns.
        this.view.setPresenter(this);
        mRxSubsMgr = new CompositeSubscription();
        remoteTask = new StepHistoryRemoteTask(context);
    }

    @Override
    public void getStepHistory(long lastTime, String stuUserId) {
        mRxSubsMgr.add(RxJavaUtil.run(remoteTask.postStepHistory(lastTime, stuUserId), new Subscriber<List<OneDayStep>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed history page is reported as a load-more failure; the error itself is
                // not passed on.
                view.loadMoreFail();
            }

            @Override
            public void onNext(List<OneDayStep> list) {
                view.refreshHistoryList(list);
            }
        }));
    }

    @Override
    public void getChartData(final String searchKey, String stuUserId) {
        mRxSubsMgr.add(RxJavaUtil.run(remoteTask.postChartData(searchKey, stuUserId), new Subscriber<List<OneDayChart>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<OneDayChart> list) {
                view.refreshChart(searchKey, list);
            }
        }));
    }

    @Override
    public void onDestroy() {
        mRxSubsMgr.unsubscribe();
    }
}
