/*
 * Presenter for the leave create and edit screen that submits a leave record through the model and
 * reports the outcome to the view. bind builds it around an activity and a LeaveImpl model, and
 * setView links presenter and view in both directions. Each submit shows the activity's loading
 * dialog, hands the model's observable and a subscriber to RxJavaUtil.run, and keeps the returned
 * subscription in mRxSubsMgr. The subscriber then either passes the saved Leave to the view or
 * shows a tip, and dismisses the dialog. Call bind, then setView, before submitting, and onDestroy
 * when the screen goes away.
 */
package com.obvifen.lib.leave.presenter;

import android.support.annotation.NonNull;

import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.lib.R;
import com.obvifen.lib.leave.ILeaveCreateContract;
import com.obvifen.lib.leave.model.Leave;
import com.obvifen.lib.leave.model.impl.LeaveImpl;
import com.obvifen.lib.leave.model.interfaces.ILeave;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.activity.BaseActivity;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class LeaveCreatePresenterImpl implements ILeaveCreateContract.Presenter {
    private static final String TAG = LeaveCreatePresenterImpl.class.getSimpleName();
    private BaseActivity mActivity;
    private ILeaveCreateContract.View mView;
    private ILeave mModel;
    private CompositeSubscription mRxSubsMgr;

    /**
     * Private so that instances come only from bind; the model is built on the same activity that
     * shows the dialogs.
     */
    private LeaveCreatePresenterImpl(@NonNull BaseActivity context) {
        this.mActivity = context;
        this.mRxSubsMgr = new CompositeSubscription();
        mModel = new LeaveImpl(mActivity);
    }

    public static LeaveCreatePresenterImpl bind(@NonNull BaseActivity context) {
        return new LeaveCreatePresenterImpl(context);
    }

    @Override
    public void setView(@NonNull ILeaveCreateContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void createLeave(Leave data) {
        mActivity.showLoadingDialog();
        // Keeping the subscription in mRxSubsMgr lets onDestroy cancel a save that is still
        // pending.
        mRxSubsMgr.add(RxJavaUtil.run(
                mModel.saveLeave(data),new Subscriber<Leave>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The tip depends on the current network state, not on the throwable: with
                        // no network the disabled-network string resource is shown, otherwise a
                        // fixed failure text.
                        if(!NetWorkUtil.isNetworkAvailable(mActivity)){
                            mView.showTips(mActivity.getString(R.string.str_network_disable));
                        }else{
                            mView.showTips("提交请假数据失败");
                        }
                        // Dismissed here as well as in onNext, so a failed submit does not leave
                        // the loading dialog on screen.
                        mActivity.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Leave info) {
                        // mView stays null until setView has run.
                        if(mView!=null){
                            mView.updateInfo(info);
                        }
                        mActivity.dismissLoadingDialog();
                    }
                }
        ));
    }

    @Override
    public void updateLeave(Leave data) {
        mActivity.showLoadingDialog();
        mRxSubsMgr.add(RxJavaUtil.run(
                mModel.updateLeave(data),new Subscriber<Leave>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(!NetWorkUtil.isNetworkAvailable(mActivity)){
                            mView.showTips(mActivity.getString(R.string.str_network_disable));
                        }else{
                            mView.showTips("提交请假数据失败");
                        }
                        mActivity.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Leave info) {
                        if(mView!=null){
                            mView.updateInfo(info);
                        }
                        mActivity.dismissLoadingDialog();
                    }
                }
        ));
    }

    @Override
    public void onDestroy() {
        // A CompositeSubscription that has been unsubscribed in RxJava 1 also unsubscribes
        // anything added to it later, so this presenter cannot submit again after onDestroy.
        mRxSubsMgr.unsubscribe();
    }
}
