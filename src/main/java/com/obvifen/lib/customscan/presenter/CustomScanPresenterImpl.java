/*
 * Connects the QR-code scan screen to the scan model: each request shows the activity's loading
 * dialog, runs the model's Observable through RxJavaUtil, and hands the result or null to the
 * view. Every subscription is kept in one CompositeSubscription so that onDestroy can cancel the
 * requests still pending. The view should be set with setView before any request, since the error
 * callbacks call it without a null check.
 */
package com.obvifen.lib.customscan.presenter;

import android.support.annotation.NonNull;

import com.obvifen.base.commons.NetWorkUtil;
import com.obvifen.lib.R;
import com.obvifen.lib.customscan.ICustomScanContract;
import com.obvifen.lib.customscan.model.CustomScan;
import com.obvifen.lib.customscan.model.impl.CustomScanImpl;
import com.obvifen.lib.customscan.model.interfaces.ICustomScan;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.activity.BaseActivity;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 扫码授权
 */
public class CustomScanPresenterImpl implements ICustomScanContract.Presenter {

    private static final String TAG = CustomScanPresenterImpl.class.getSimpleName();

    private BaseActivity mActivity;
    private ICustomScanContract.View mView;
    /**
     * Holds every request's subscription until onDestroy releases them.
     */
    private CompositeSubscription mRxSubsMgr;//RXjava处理线程
    private ICustomScan mModel;

    private CustomScanPresenterImpl(@NonNull BaseActivity activity){
        mActivity = activity;
        mRxSubsMgr = new CompositeSubscription();
        mModel = new CustomScanImpl(mActivity);
    }
    /**
     * The only way to create a presenter, because the constructor is private.
     */
    public static CustomScanPresenterImpl bind(@NonNull BaseActivity activity){
        return new CustomScanPresenterImpl(activity);
    }

    @Override
    public void setView(@NonNull ICustomScanContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void customScan(CustomScan customScan) {
        // The dialog is closed in onNext or onError; onCompleted does nothing.
        mActivity.showLoadingDialog();
        mRxSubsMgr.add(RxJavaUtil.run(mModel.customScan(customScan), new Subscriber<CustomScan>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // With no network a tip is shown first; in both branches the view receives null as
                // the result.
                if (!NetWorkUtil.isNetworkAvailable(mActivity)) {
                    mView.showTips(mActivity.getString(R.string.str_network_disable));
                    mView.resultInfo(null);
                } else {
                    mView.resultInfo(null);
                }
                mActivity.dismissLoadingDialog();
            }

            @Override
            public void onNext(CustomScan customScan) {
                if(mView!=null) {
                    mView.resultInfo(customScan);
                }
                mActivity.dismissLoadingDialog();
            }
        }));
    }

    @Override
    public void getScanState(CustomScan customScan) {
        mActivity.showLoadingDialog();
        mRxSubsMgr.add(RxJavaUtil.run(mModel.getScanState(customScan), new Subscriber<CustomScan>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!NetWorkUtil.isNetworkAvailable(mActivity)) {
                    mView.showTips(mActivity.getString(R.string.str_network_disable));
                    mView.getScanStateInfo(null);
                } else {
                    // One server message is replaced by a short timeout tip; any other message is
                    // shown as sent.
                    if ("uuid参数错误或二维码已超时".equals(e.getMessage())) {
                        mView.showTips("二维码超时");
                    } else {
                        mView.showTips(e.getMessage());
                    }
                    mView.getScanStateInfo(null);
                }
                mActivity.dismissLoadingDialog();
            }

            @Override
            public void onNext(CustomScan customScan) {
                if(mView!=null){
                    mView.getScanStateInfo(customScan);
                }
                mActivity.dismissLoadingDialog();
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops the callbacks of requests still pending, so they no longer touch the
        // destroyed activity.
        mRxSubsMgr.unsubscribe();
    }
}
