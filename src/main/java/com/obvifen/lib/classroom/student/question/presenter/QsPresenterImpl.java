/*
 * Coordinates the question screen. It relays UI calls among a main view, an answer view and a web
 * view, and it runs picture compression, picture upload and answer submission through the IQuest
 * model. Submission runs submitAnswer and then, on a clean response, submitSuccess, which sends
 * the pad answer and marks the question submitted two seconds after that send succeeds. A rejected
 * response, a stream error or a send error ends in submitFailure. The flags upSuccess, upFailure
 * and upAnswering are shared across these callbacks, and the answer and web views must be set
 * through their setters before any method that forwards to them.
 */
package com.obvifen.lib.classroom.student.question.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.obvifen.base.commons.LubanImageUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.core.model.PhotoEntity;
import com.obvifen.lib.classroom.student.question.IQsContract;
import com.obvifen.lib.classroom.student.question.model.impl.QuestImpl;
import com.obvifen.lib.classroom.student.question.model.interfaces.IQuest;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.util.RxJavaUtil;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class QsPresenterImpl implements IQsContract.presenter {

    private static final String TAG = QsPresenterImpl.class.getSimpleName();
    private Activity mActivity;
    private IQsContract.view mView;
    /**
     * Null until setQsAnswerView runs, yet every forwarding method dereferences it without a
     * check.
     */
    private IQsContract.answerView answerView;
    /**
     * Set by setQsWebView and under the same precondition as answerView.
     */
    private IQsContract.webView webView;

    /**
     * The question being answered; its id goes out with the Ready command, and it is passed to
     * both send methods.
     */
    private OneQuest initOneQuest;
    private IQuest mQuestModel;
    /**
     * Becomes true only when a pad answer send has succeeded and its delayed runnable has run;
     * while it is true, submitAnswer does nothing.
     */
    private boolean upSuccess;
    /**
     * Shared by uploadPics and submitAnswer. Each of them resets it, and a rejected response in
     * onNext sets it so the later completion is treated as a failure.
     */
    private boolean upFailure;
    /**
     * True from the start of submitAnswer until submitFailure or the delayed success runnable
     * clears it.
     */
    private boolean upAnswering = false;

    /**
     * Bound to the Looper of the thread that builds the presenter, so runnables posted to it run
     * on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Makes showAnalysis act once only; submitSuccess calls the web view directly and does not
     * check this flag.
     */
    private boolean showAnalysis;

    public QsPresenterImpl(Activity mActivity, IQsContract.view mView) {
        this.mActivity = mActivity;
        this.mView = mView;
        // Registers this presenter with the main view before the model is created.
        this.mView.setPresenter(this);
        mQuestModel = new QuestImpl(mActivity);
    }

    @Override
    public boolean isUpAnswering() {
        return upAnswering;
    }

    @Override
    public void showBigImage(Intent data, int position, int curPosition) {
        this.answerView.showBigImage(data, position, curPosition);
    }

    @Override
    public void hideLoading() {
        this.mView.hideLoading();
    }

    @Override
    public void showLoading() {
        this.mView.showLoading();
    }

    @Override
    public void setQsWebView(IQsContract.webView webView) {
        this.webView = webView;
        this.webView.setPresenter(this);
    }

    @Override
    public void setQsAnswerView(IQsContract.answerView answerView) {
        this.answerView = answerView;
        this.answerView.setPresenter(this);
    }

    @Override
    public void readQuestion(int visible) {
        this.mView.readQuestion(visible);
    }

    @Override
    public void refreshWeb() {
        this.webView.refreshWeb();
    }

    @Override
    public void showAnalysis() {
        if (!this.showAnalysis) {
            this.showAnalysis = true;
            this.webView.showAnalysis();
        }
    }

    @Override
    public void visibleFullScreen(int type) {
        this.webView.visibleFullScreen(type);
    }

    @Override
    public void selectPic(int count, int resultCode) {
        this.answerView.selectPic(count, resultCode);
    }

    @Override
    public void deletePic(int position, List<PhotoEntity> data) {
        this.answerView.deletePic(position, data);
    }

    @Override
    public void compressPic(File sourceFile, final DataTransactionListener dataTransactionListener) {
        try {
            // compressPic never hides this indicator itself; hideLoading runs in the upload and
            // submit callbacks.
            showLoading();
            RxJavaUtil.run(LubanImageUtil.compressImageAsync(mActivity, sourceFile), new Action1<File>() {
                @Override
                public void call(File compressFile) {
                    LogMan.writeToSdCard(TAG, "压缩完成file->"+compressFile.getAbsolutePath(), true);
                    if (dataTransactionListener != null) {
                        dataTransactionListener.onSuccess(compressFile);
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    @Override
    public void uploadPics(final File localFile, final DataTransactionListener dataTransactionListener) {
        // Cleared so that a rejection from an earlier upload or submit does not suppress this
        // upload's success.
        upFailure = false;
        RxJavaUtil.run(mQuestModel.uploadPic(localFile), new Subscriber<RespObj>() {
            @Override
            public void onCompleted() {
                // After a rejected response, onNext has already reported the failure, so
                // completion must not also report success.
                if (!upFailure) {
                    LogMan.writeToSdCard(TAG, "uploadPics--->onCompleted--->上传成功", true);
                    hideLoading();
                    mView.showTips("上传成功");
                    if (dataTransactionListener != null) {
                        // On success the listener receives the model's picture keys, not the
                        // server response.
                        dataTransactionListener.onSuccess(mQuestModel.getPhonePicKeys());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogMan.writeToSdCard(TAG, "uploadPics--->onError--->上传失败", true);
                hideLoading();
                mView.showTips("上传失败");
                // For a real stream error upFailure is false, so the listener gets code -1 and the
                // message. For a rejection forwarded from onNext it is true, and onNext calls the
                // listener itself.
                if (!upFailure && dataTransactionListener != null) {
                    dataTransactionListener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(RespObj respObj) {
                if (!HttpRespStatus.isRespSuccess(respObj)) {
                    LogMan.writeToSdCard(TAG, "onNext--->上传失败", true);
                    upFailure = true;
                    // A rejected response is sent through this subscriber's own onError for the
                    // tips and logging. The flag keeps onError from also calling the listener's
                    // onFailure, which this path calls with the response.
                    onError(RxJavaUtil.getRxException(respObj.getState(), respObj.getMsg()));
                    if (dataTransactionListener != null) {
                        dataTransactionListener.onFailure(respObj);
                    }
                }
            }
        });
    }

    @Override
    public void setInitOneQuest(OneQuest oneQuest) {
        this.initOneQuest = oneQuest;
        // Setting a quest at once sends the Ready command for its id; passing null clears the
        // quest and sends no command.
        if (this.initOneQuest != null) {
            sendCmd(this.initOneQuest.getId(), "Ready");
        }
    }

    @Override
    public OneQuest getInitOneQuest() {
        return initOneQuest;
    }

    @Override
    public List<OneTopic> getQuestionInfo() {
        if (this.initOneQuest != null) {
            return this.initOneQuest.getQuestionInfo();
        }
        // Null when no quest has been set.
        return null;
    }

    @Override
    public void setTopics(List<OneTopic> topics) {
        mQuestModel.setTopics(topics);
    }

    @Override
    public void getGraffitiViewPic() {
        answerView.getGraffitiViewPic();
    }

    @Override
    public void sendPhoneAnswer(String pic, EMMsgStatusCallBack.ICallback statusCallBack) {
        mQuestModel.sendPhoneAnswer(initOneQuest, mView.getAnswerTime(), pic, statusCallBack);
    }

    @Override
    public void reSendAnswerToPc() {
        mQuestModel.reSendAnswerToPc();
    }

    @Override
    public void submitAnswer(final boolean needOcr) {
        // Once a submission has fully succeeded, later calls are ignored until setUpSuccess(false)
        // or submitFailure clears the flag.
        if (!upSuccess) {
            upFailure = false;
            upAnswering = true;
            showLoading();
            if (!needOcr) {
                // Without OCR, the drawing is requested from the answer view before the model
                // builds its submission.
                getGraffitiViewPic();
            }
            Observable<RespObj> ob = mQuestModel.submitAnswer();
            // A null observable is taken as nothing to upload, so the flow goes straight to
            // sending the pad answer.
            if (ob == null) {
                submitSuccess();
            } else {
                RxJavaUtil.run(ob, new Subscriber<RespObj>() {
                    @Override
                    public void onCompleted() {
                        LogMan.writeToSdCard(TAG, "onCompleted", true);
                        // Completion arrives even after a rejected response; submitSuccess reads
                        // upFailure to decide which way to go.
                        submitSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        upAnswering = false;
                        LogMan.writeToSdCard(TAG, "onError", true);
                        submitFailure();
                    }

                    @Override
                    public void onNext(RespObj respObj) {
                        // A null response is not counted as a rejection.
                        if (respObj != null && !HttpRespStatus.isRespSuccess(respObj)) {
                            upFailure = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * For example, a response whose state is not successful sets upFailure in onNext, onCompleted
     * then calls this method, and the else branch calls submitFailure, so the pad answer is never
     * sent.
     */
    public void submitSuccess() {
        if (!upFailure) {
            // The submit button is enabled again before the result of the send is known.
            setSubmitEnable(true);
            mQuestModel.sendPadAnswer(initOneQuest, mView.getAnswerTime(), new EMMsgStatusCallBack.ICallback() {
                @Override
                public void onSuccess(final SMessage message) {
                    LogMan.writeToSdCard(TAG, "onSuccess", true);
                    // The success tips, the analysis and the upSuccess flag wait 2000 ms after the
                    // send succeeds. If onDestroy runs first, this runnable is removed and
                    // upSuccess stays false.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            answerView.bitmapRecycle();
                            mView.showTips("提交成功");
                            webView.showAnalysis();
                            answerView.refreshPhotoAdapter();
                            hideLoading();
                            upSuccess = true;
                            upAnswering = false;
                        }
                    }, 2000L);
                }

                @Override
                public void onProgress(SMessage message, int progress, String status) {

                }

                @Override
                public void onError(final SMessage msg, final int error, final String tips) {
                    LogMan.writeToSdCard(TAG, "error->" + error + "tips->" + tips, true);
                    // Posted to the handler so that submitFailure runs on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            submitFailure();
                        }
                    });

                }
            });

        } else {
            submitFailure();
        }
    }

    @Override
    public void submitFailure() {
        // Resets both upSuccess and upAnswering, so a failed attempt can be submitted again.
        setSubmitEnable(true);
        hideLoading();
        upSuccess = false;
        upAnswering = false;
        mView.showTips("提交失败");
    }

    @Override
    public void checkNoAnswerQuestion() {
        // The drawing is requested before the model is asked which questions still lack answers.
        getGraffitiViewPic();
        mView.showNoAnswerDialog(mQuestModel.getNoAnswerQuestion());
    }


    @Override
    public String getPhoneNoAnswer(String datakey) {
        return mQuestModel.getPhoneNoAnswer(datakey);
    }

    @Override
    public void refreshPhotoAdapter() {
        answerView.refreshPhotoAdapter();
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        answerView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setFullScreen(boolean flag) {
        mView.setFullScreen(flag);
        webView.setFullScreen(flag);
    }

    @Override
    public void setSubmitEnable(boolean enable) {
        answerView.setSubmitEnable(enable);
    }

    @Override
    public void goSubmitView() {
        // In order: the analysis is shown once, question reading is hidden, the full-screen
        // control is shown, and then both views leave full screen.
        showAnalysis();
        readQuestion(View.GONE);
        visibleFullScreen(View.VISIBLE);
        setFullScreen(false);
    }

    @Override
    public void openPenFragment() {

        mView.openPenFragment();
    }

    @Override
    public void hidePenFragment() {
        mView.hidePenFragment();
    }

    @Override
    public void onReceiveRenraDorResult(String path) {
        mView.hidePenFragment();
        // The pen fragment is hidden even when no path arrives, and only a non-empty path is
        // compressed.
        if (!StringUtil.isEmpty(path)) {
            answerView.compressPic(new File(path));
        }
    }


    @Override
    public void sendCmd(String answerId, String status) {
        mQuestModel.sendCmd(answerId, status);
    }

    @Override
    public boolean isUpSuccess() {
        return upSuccess;
    }

    @Override
    public void setUpSuccess(boolean upSuccess) {
        // Writing false lets submitAnswer run again.
        this.upSuccess = upSuccess;
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending runnable and message, including the delayed success
        // step and any posted failure handling.
        handler.removeCallbacksAndMessages(null);
    }
}
