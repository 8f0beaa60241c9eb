/*
 * Presenter for the leave list screen that loads pages of leave records either by status or by
 * keyword search and hands them to the view. bind builds it around an activity and a LeaveImpl
 * model, and setView links presenter and view in both directions. Each request shows the loading
 * dialog, runs the model's observable through RxJavaUtil.run with a subscriber, and keeps the
 * subscription in mRxSubsMgr. On data the subscriber passes the list and a status to the view; on
 * error it shows a tip. In both cases it dismisses the dialog. onDestroy cancels whatever is still
 * pending.
 */
package com.obvifen.lib.leave.presenter;

import android.support.annotation.NonNull;

import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.lib.R;
import com.obvifen.lib.leave.ILeaveContract;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.model.impl.LeaveImpl;
import com.obvifen.lib.leave.model.interfaces.ILeave;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.activity.BaseActivity;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class LeavePresenterImpl implements ILeaveContract.Presenter {
    private static final String TAG = LeavePresenterImpl.class.getSimpleName();
    private BaseActivity mActivity;
    private ILeaveContract.View mView;
    private ILeave mModel;
    private CompositeSubscription mRxSubsMgr;

    /**
     * Private so that instances come only from bind; the model shares the activity.
     */
    private LeavePresenterImpl(@NonNull BaseActivity context) {
        this.mActivity = context;
        this.mRxSubsMgr = new CompositeSubscription();
        mModel = new LeaveImpl(mActivity);
    }

    public static LeavePresenterImpl bind(@NonNull BaseActivity context) {
        return new LeavePresenterImpl(context);
    }

    @Override
    public void setView(@NonNull ILeaveContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void getLeaveList(final int status,int currentPage, int pageSize) {
        mActivity.showLoadingDialog();
        // The subscription goes into mRxSubsMgr so that onDestroy can cancel a fetch still in
        // flight.
        mRxSubsMgr.add(RxJavaUtil.run(
                mModel.syncLeave(status,currentPage, pageSize),new Subscriber<List<Leave>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The tip depends on the network state at failure time: the
                        // disabled-network resource when offline, otherwise a fixed fetch-failure
                        // text.
                        if(!NetWorkUtil.isNetworkAvailable(mActivity)){
                            mView.showTips(mActivity.getString(R.string.str_network_disable));
                        }else{
                            mView.showTips("请假列表数据获取失败");
                        }
                        mActivity.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(List<Leave> infos) {
                        if(mView!=null){
                            // Passing status back lets the view route the page to the list it
                            // requested, e.g. a page fetched with status 2 is delivered with 2.
                            mView.updateInfo(infos,status);
                        }
                        mActivity.dismissLoadingDialog();
                    }
                }
        ));
    }

    @Override
    public void searchLeaveList(Leave data,String keyword,int currentPage, int pageSize) {
        mActivity.showLoadingDialog();
        mRxSubsMgr.add(RxJavaUtil.run(
                mModel.searchLeaveList(data,keyword,currentPage, pageSize),new Subscriber<List<Leave>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(!NetWorkUtil.isNetworkAvailable(mActivity)){
                            mView.showTips(mActivity.getString(R.string.str_network_disable));
                        }else{
                            mView.showTips("请假列表数据获取失败");
                        }
                        mActivity.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(List<Leave> infos) {
                        if(mView!=null){
                            // Search results are always delivered with status 0, whatever the
                            // status fields in data.
                            mView.updateInfo(infos,0);
                        }
                        mActivity.dismissLoadingDialog();
                    }
                }
        ));
    }

    @Override
    public void onDestroy() {
        // After this the CompositeSubscription unsubscribes anything added later, so the presenter
        // must not be reused for further requests.
        mRxSubsMgr.unsubscribe();
    }
}
