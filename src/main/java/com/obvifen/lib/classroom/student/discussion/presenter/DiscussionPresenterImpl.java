/*
 * Drives submission of a discussion result. For IMG or MIX results it compresses the image,
 * uploads it through the model on an io thread, and on completion sends the result to the PC. Any
 * other type is sent directly. Outcomes reach the view through submitResultCallBack, and upSuccess
 * becomes true only when the PC send succeeds. onDestroy cancels a pending upload subscription.
 */
package com.obvifen.lib.classroom.student.discussion.presenter;

import android.content.Context;

import com.obvifen.base.exceptions.ExceptionUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.R;
import com.obvifen.lib.classroom.student.discussion.IDiscussContract;
import com.obvifen.lib.classroom.student.discussion.model.DiscussionResultEntity;
import com.obvifen.lib.classroom.student.discussion.model.impl.DiscussImpl;
import com.obvifen.lib.classroom.student.discussion.model.interfaces.IDiscuss;
import com.obvifen.lib.util.ImageCompressUtil;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.OnCompressListener;

public class DiscussionPresenterImpl implements IDiscussContract.presenter {

    private final static String TAG = DiscussionPresenterImpl.class.getSimpleName();
    private Context mContext;
    private IDiscussContract.view mView;
    private IDiscuss mModel;
    /**
     * upSuccess turns true only after the PC send is acknowledged. hasUp is set at the start of
     * every submit, whatever the outcome. Both change otherwise only through their setters.
     */
    private boolean upSuccess=false;
    private boolean hasUp=false;
    /**
     * Kept so onDestroy can cancel an upload in progress; each new image submit overwrites it.
     */
    private Subscription mUploadSubscription;

    public DiscussionPresenterImpl(Context context, IDiscussContract.view view) {

        mContext = context;
        mView = view;
        // The view receives this presenter during construction, before mModel is created.
        mView.setPresenter(this);

        mModel = new DiscussImpl(mContext);
    }

    @Override
    public void onDestroy() {
        if (mUploadSubscription != null && !mUploadSubscription.isUnsubscribed()) {
            mUploadSubscription.unsubscribe();
        }
    }


    /**
     * 提交
     *
     * @param file
     */
    @Override
    public void submitResult(final File file,final DiscussionResultEntity resultEntity) {
        hasUp=true;
        // One callback serves both paths. Messaging failures pass on the layer's errorMsg, while
        // compression and upload failures use the generic string resource instead.
        EMMsgStatusCallBack.ICallback sendCallBack= new EMMsgStatusCallBack.ICallback() {
            @Override
            public void onSuccess(SMessage msg) {
                upSuccess=true;
                mView.submitResultCallBack(true,null);
                LogMan.writeToSdCard(TAG,"result send to PC success!",true);
            }

            @Override
            public void onError(SMessage msg, int error, String errorMsg) {
                mView.submitResultCallBack(false,errorMsg);
                LogMan.writeToSdCard(TAG, String.format("the msg send to PC fail! errorCode->%s,msg->%s \n", error, errorMsg),true);
            }

            @Override
            public void onProgress(SMessage msg, int progress, String status) {
            }
        };


        // Only "IMG" and "MIX" go through compression and upload. Every other type sends the
        // entity as it is.
        if (resultEntity.getType().equals("IMG")||resultEntity.getType().equals("MIX")){
            ImageCompressUtil.compress(mContext, file, new OnCompressListener() {
                @Override
                public void onStart() {
                    LogMan.writeToSdCard(TAG, "start compress pic...\n", true);
                }

                @Override
                public void onSuccess(File file) {
                    LogMan.writeToSdCard(TAG, "pic result compress success!\n", true);

                    // The compressed file, passed as the shadowing parameter, is uploaded instead
                    // of the original. The upload runs on io, and its callbacks arrive on the main
                    // thread.
                    mUploadSubscription = mModel.submitResult(file, resultEntity)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {
                                    // Sending waits for completion because the upload is what
                                    // writes the image path into resultEntity's answer.
                                    mModel.sendResultToPc(resultEntity, sendCallBack);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogMan.writeToSdCard(TAG, String.format("pic result upload fail！msg->%s \n", ExceptionUtil.getThrowableMessage(e)), true);
                                    // On upload failure the result is never sent to the PC, and
                                    // upSuccess stays unchanged.
                                    mView.submitResultCallBack(false, mContext.getResources().getString(R.string.str_discuss_submit_fail));
                                }

                                @Override
                                public void onNext(Object obj) {

                                }
                            });

                }

                @Override
                public void onError(Throwable e) {
                    LogMan.writeToSdCard(TAG, String.format("pic result compress fail！msg->%s \n", e.getLocalizedMessage()), true);
                    // On compression failure nothing is uploaded or sent.
                    mView.submitResultCallBack(false, mContext.getResources().getString(R.string.str_discuss_submit_fail));
                }
            });
        }else{
            mModel.sendResultToPc(resultEntity,sendCallBack);
        }
    }

    @Override
    public void sendDiscussReady(String id) {
        mModel.sendDiscussReady(id);
    }

    @Override
    public boolean isUpSuccess() {
        return upSuccess;

    }

    @Override
    public void setUpSuccess(boolean upSuccess) {
        this.upSuccess = upSuccess;
    }

    @Override
    public void resendResultToPc() {
        // The replay passes no callback, so neither the view nor upSuccess is updated.
        mModel.resendResultToPc();
    }

    public boolean isHasUp() {
        return hasUp;
    }

    public void setHasUp(boolean hasUp) {
        this.hasUp = hasUp;
    }

}
