/*
 * Drives a student exam screen by sitting between a main view, a question web view and an answer
 * view, and by handing data work to an ExamImpl model it creates itself. Each view gets this
 * presenter through setPresenter, and setQsWebView and setQsAnswerView must run before any method
 * that uses webView or answerView. Submitting takes two stages: submitAnswer runs the model's
 * upload observable, then submitSuccess sends the pad answer and waits for its IM callback. The
 * flags upSuccess, hasUp, upFailure and upAnswering track progress across both stages, so a repeat
 * tap is ignored and a failure re-enables the submit button. checkLocalAnswer and saveLocalAnswer
 * restore and store the topics and these flags in shared preferences, matched by user id and exam
 * id.
 */
package com.obvifen.lib.classroom.student.exam.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.obvifen.base.commons.LubanImageUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.HttpRespStatus;
import com.obvifen.base.http.RespObj;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.core.model.OneLocalAnswer;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.core.model.PhotoEntity;
import com.obvifen.lib.classroom.student.exam.IExamContract;
import com.obvifen.lib.classroom.student.exam.model.impl.ExamImpl;
import com.obvifen.lib.classroom.student.exam.model.interfaces.IExam;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.RxJavaUtil;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class ExamPresenterImpl implements IExamContract.presenter {
    private static final String TAG = ExamPresenterImpl.class.getSimpleName();
    private Activity mActivity;
    private IExamContract.view mView;
    private IExamContract.webView webView;
    private OneExam collectOneExam;
    /**
     * Exam whose id goes out with the "Ready" command; sendPhoneAnswer, submitSuccess,
     * checkLocalAnswer and saveLocalAnswer all dereference it, so it must be set first.
     */
    private OneExam initOneExam;
    private IExamContract.answerView answerView;
    /**
     * True once the pad answer is acknowledged or a saved snapshot says so; while true,
     * submitAnswer returns at once.
     */
    private boolean upSuccess;
    /**
     * Set when a submission starts and cleared on every failure or success path, so submitAnswer
     * cannot run twice at the same time.
     */
    private boolean hasUp;
    /**
     * Marks that a response came back with a failure status; uploadPics and submitAnswer both use
     * it, and each resets it before starting.
     */
    private boolean upFailure;
    private IExam mExamModel;
    /**
     * Bound to the looper of the thread that builds the presenter; it posts view work from IM
     * callbacks back to that thread.
     */
    private Handler handler = new Handler();
    /**
     * Stays true from the start of submitAnswer until the success, error or failure path clears
     * it; callers read it through isUpAnswering.
     */
    private boolean upAnswering = false;

    public ExamPresenterImpl(Activity activity, IExamContract.view view) {
        this.mActivity = activity;
        this.mView = view;
        this.mView.setPresenter(this);
        mExamModel = new ExamImpl(mActivity);
    }

    /**
     * 公用模块
     */
    @Override
    public void showLoading() {
        this.mView.showLoading();
    }

    @Override
    public void hideLoading() {
        this.mView.hideLoading();
    }

    @Override
    public void setInitOneExam(OneExam initOneExam) {
        this.initOneExam = initOneExam;
        // A null exam is still stored, but no "Ready" command is sent for it.
        if (initOneExam != null) {
            sendCmd(initOneExam.getId(), "Ready");
        }
    }

    @Override
    public OneExam getInitOneExam() {
        return initOneExam;
    }

    @Override
    public void setCollectOneExam(OneExam collectOneExam) {
        this.collectOneExam = collectOneExam;
    }

    @Override
    public OneExam getCollectOneExam() {
        return collectOneExam;
    }

    @Override
    public void setTopics(List<OneTopic> topics) {
        mExamModel.setTopics(topics);
    }

    @Override
    public List<OneTopic> getTopics() {
        return mExamModel.getTopics();
    }

    @Override
    public void setQsWebView(IExamContract.webView webViewFragment) {
        this.webView = webViewFragment;
        webView.setPresenter(this);
    }

    @Override
    public void setQsAnswerView(IExamContract.answerView qsAnswerView) {
        this.answerView = qsAnswerView;
        answerView.setPresenter(this);
    }

    @Override
    public void refreshWeb() {
        webView.refreshWeb();
    }

    @Override
    public void visibleFullScreen(int visible) {
        webView.visibleFullScreen(visible);
    }

    /**
     * 输入模块
     */
    @Override
    public void selectPic(int positionType, int type) {
        answerView.selectPic(positionType, type);
    }

    @Override
    public void deletePic(int deletePosition, List<PhotoEntity> mData) {
        answerView.deletePic(deletePosition, mData);
    }

    @Override
    public void showBigImage(Intent data, int curPosition, int deletePosition) {
        answerView.showBigImage(data, curPosition, deletePosition);
    }

    @Override
    public synchronized void compressPic(final File file, final DataTransactionListener dataTransactionListener) {
        showLoading();
        RxJavaUtil.run(LubanImageUtil.compressImageAsync(mActivity, file), new Subscriber<File>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // onError reports code -1 with the exception message, and onNext passes the
                // compressed file on; neither callback hides the loading indicator shown above.
                LogMan.writeToSdCard(TAG, "压缩失败->" + e.getMessage(), true);
                if (dataTransactionListener != null) {
                    dataTransactionListener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(File file) {
                LogMan.writeToSdCard(TAG, "压缩完成file->" + file.getAbsolutePath(), true);
                if (dataTransactionListener != null) {
                    dataTransactionListener.onSuccess(file);
                }
            }
        });
    }

    @Override
    public void uploadPics(final File file, final DataTransactionListener dataTransactionListener) {
        // Clears any failure left by an earlier upload, because otherwise onCompleted would skip
        // reporting this upload's success.
        upFailure = false;
        // The file handed to call is the compressed result, and that file is what gets uploaded.
        RxJavaUtil.run(LubanImageUtil.compressImageAsync(mActivity, file), new Action1<File>() {
            @Override
            public void call(final File file) {
                RxJavaUtil.run(mExamModel.uploadPic(file), new Subscriber<RespObj>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted can still run after onNext saw a failed response, so the
                        // upFailure check keeps a failed upload from also being reported as a
                        // success.
                        if (!upFailure) {
                            hideLoading();
                            // On success the listener gets the model's full list of phone picture
                            // keys, not just this file's response.
                            mView.showTips("上传成功");
                            if (dataTransactionListener != null) {
                                dataTransactionListener.onSuccess(mExamModel.getPhonePicKeys());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        mView.showTips("上传失败");
                        if (!upFailure && dataTransactionListener != null) {
                            dataTransactionListener.onFailure(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(RespObj respObj) {
                        // Example: a response with a failure status sets upFailure before calling
                        // onError by hand, so onError shows its tip but skips onFailure(-1); the
                        // listener hears about it once, through onFailure(respObj), and
                        // onCompleted skips the success branch.
                        if (!HttpRespStatus.isRespSuccess(respObj)) {
                            upFailure = true;
                            onError(RxJavaUtil.getRxException(respObj.getState(), respObj.getMsg()));
                            if (dataTransactionListener != null) {
                                dataTransactionListener.onFailure(respObj);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        answerView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
    }

    @Override
    public void setFullScreen(boolean fullEnable) {
        // Full screen is applied to both the main view and the web view so they stay in step.
        mView.setFullScreen(fullEnable);
        webView.setFullScreen(fullEnable);
    }

    @Override
    public void setWebViewEnabled(boolean enabled) {
        webView.setWebViewEnabled(enabled);
    }

    @Override
    public void setSubmitEnable(boolean enable) {
        answerView.setSubmitEnable(enable);
    }

    @Override
    public void goSubmitView() {
        // Stops the countdown before showing the analysis and leaving full screen.
        mView.stopCountDown();
        webView.showAnalysis();
        mView.readQuestion(8);
        visibleFullScreen(0);
        setFullScreen(false);
    }

    @Override
    public void checkNoAnswerQuestion() {
        // The graffiti picture is captured before the model is asked which questions are
        // unanswered.
        getGraffitiViewPic();
        mView.showNoAnswerDialog(mExamModel.getNoAnswerQuestion());
    }

    @Override
    public void sendPhoneAnswer(String submitPicKeys, boolean isLocalAnswer, EMMsgStatusCallBack.ICallback statusCallBack) {
        // Sends the exam from setInitOneExam together with the view's current answer time.
        mExamModel.sendPhoneAnswer(initOneExam, mView.getAnswerTime(), submitPicKeys, isLocalAnswer, statusCallBack);
    }

    @Override
    public void reSendAnswerToPc() {
        mExamModel.reSendAnswerToPc();
    }

    @Override
    public void getGraffitiViewPic() {
        answerView.getGraffitiViewPic();
    }

    @Override
    public void hideBigImageView() {
        webView.hideBigImageView();
    }

    @Override
    public void submitAnswer(boolean hasGraffitiViewPic, final boolean isLocalAnswer) {
        //判断是否正在上传
        LogMan.writeToSdCard(TAG, "upSuccess:" + upSuccess + " hasUp:" + hasUp + " compressingFlag:" + answerView.isCompressingFlag(), true);
        // Returns without any tip if the answer was already sent, a submission is in flight, or
        // the answer view is still compressing a picture.
        if (upSuccess || hasUp || answerView.isCompressingFlag()) {
            return;
        }
        // The flags are set before any async work starts, so a second tap during the upload hits
        // the early return above.
        hasUp = true;
        showLoading();
        upFailure = false;
        upAnswering = true;
        // The graffiti picture is captured before the model's submitAnswer is called, unless the
        // caller says it already did this.
        if (!hasGraffitiViewPic) {
            getGraffitiViewPic();
        }
        Observable<RespObj> ob = mExamModel.submitAnswer();
        // A null observable means nothing needs uploading, so the flow goes straight to the
        // pad-answer stage.
        if (ob == null) {
            submitSuccess(isLocalAnswer);
        } else {
            RxJavaUtil.run(ob, new Subscriber<RespObj>() {
                @Override
                public void onCompleted() {
                    // submitSuccess checks upFailure, so a completed stream with a failed response
                    // ends in submitFailure instead of sending.
                    submitSuccess(isLocalAnswer);
                    LogMan.writeToSdCard(TAG, "onCompleted", true);
                }

                @Override
                public void onError(Throwable e) {
                    // Transport errors reset the in-flight flags and re-enable submit so the
                    // student can retry; no tip is shown on this path.
                    upAnswering = false;
                    hasUp = false;
                    setSubmitEnable(true);
                    hideLoading();
                    LogMan.writeToSdCard(TAG, "onError", true);
                }

                @Override
                public void onNext(RespObj respObj) {
                    // A null response is not counted as a failure; only a non-null response with a
                    // failure status sets upFailure.
                    if (respObj != null && !HttpRespStatus.isRespSuccess(respObj)) {
                        upFailure = true;
                    }
                }
            });
        }
    }

    /**
     * Second stage of submitting: if the upload had no failure it sends the pad answer over IM,
     * otherwise it resets everything through submitFailure.
     */
    public void submitSuccess(boolean isLocalAnswer) {
        if (!upFailure) {
            // The submit button is re-enabled before the IM send starts, whatever its result.
            setSubmitEnable(true);
            mExamModel.sendPadAnswer(initOneExam, mView.getAnswerTime(), isLocalAnswer, new EMMsgStatusCallBack.ICallback() {
                @Override
                public void onSuccess(SMessage msg) {
                    LogMan.writeToSdCard(TAG, "onSuccess", true);
                    // The flags change on the callback's thread, while all view work is posted
                    // through handler to the presenter's thread.
                    upSuccess = true;
                    upAnswering = false;
                    hasUp = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success hides the submit button, frees the answer bitmaps and
                            // switches to the analysis and waiting views.
                            mView.showTips("提交成功");
                            mExamModel.hideSubmitButton();
                            answerView.bitmapRecycle();
                            webView.showAnalysis();
                            mView.showWaitingView(0);
                            answerView.refreshPhotoAdapter();
                            hideLoading();
                        }
                    });
                }

                @Override
                public void onError(SMessage msg, int error, final String tips) {
                    LogMan.writeToSdCard(TAG, "error->" + error + "tips->" + tips, true);
                    // On error hasUp is cleared at once so a retry is allowed, while upAnswering
                    // is cleared only inside the posted runnable.
                    upSuccess = false;
                    hasUp = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            upAnswering = false;
                            setSubmitEnable(true);
                            hideLoading();
                            // Shows the error text that the IM callback supplied.
                            mView.showTips(tips);
                        }
                    });
                }

                @Override
                public void onProgress(SMessage msg, int progress, String status) {

                }
            });
        } else {
            submitFailure();
        }
    }

    @Override
    public boolean isUpAnswering() {
        return upAnswering;
    }

    @Override
    public void submitFailure() {
        // Resets every submission flag, so the next submitAnswer call is not blocked by the early
        // return.
        setSubmitEnable(true);
        hideLoading();
        upSuccess = false;
        hasUp = false;
        upAnswering = false;
        mView.showTips("提交失败");
    }

    @Override
    public String getPhoneNoAnswer(String teacherName) {
        return mExamModel.getPhoneNoAnswer(teacherName);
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
    public boolean isTeachUp() {
        return mView.isTeachUp();
    }

    @Override
    public boolean isTimeFinish() {
        return mView.isTimeFinish();
    }

    @Override
    public void sendCmd(String id, String state) {
        mExamModel.sendCmd(id, state);
    }

    @Override
    public void checkLocalAnswer(final DataTransactionListener dataTransactionListener) {
        mView.showLoading();
        Observable<Boolean> observable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Reads the saved snapshot; the block is passed to RxJavaUtil.run, which decides
                // its thread.
                OneLocalAnswer hasLocalAnswer = (OneLocalAnswer) LibSharedPreferenceUtil.getWisdomExamLocalAnswer(mActivity);
                LogMan.writeToSdCard("recover_class", "hasLocalAnswer:" + new Gson().toJson(hasLocalAnswer), true);

                String userId = LibSharedPreferenceUtil.getUserId(mActivity);
                LogMan.writeToSdCard("recover_class", "userId:" + userId, true);

                // The snapshot is dropped when there is none, when it belongs to another user, or
                // when it is for another exam; initOneExam must be set, or this throws.
                if (hasLocalAnswer == null
                        || !hasLocalAnswer.getUserId().equals(userId)
                        || !initOneExam.getId().equals(hasLocalAnswer.getId())) {
                    subscriber.onNext(false);
                } else {
                    // Status flags are restored from a matching snapshot even if it holds no
                    // topics, so a submitted state survives an empty answer list.
                    upSuccess = hasLocalAnswer.isUpSuccess();
                    mView.setTimeFinish(hasLocalAnswer.isShowWaiting());
                    mView.setTeachUp(hasLocalAnswer.isTeachUp());
                    //恢复答案
                    if (hasLocalAnswer.getLocalAnswer() != null && hasLocalAnswer.getLocalAnswer().size() > 0) {
                        setTopics(hasLocalAnswer.getLocalAnswer());
                        LogMan.writeToSdCard("recover_class", "local answer:" + new Gson().toJson(hasLocalAnswer.getLocalAnswer()), true);
                        subscriber.onNext(true);
                    } else {
                        subscriber.onNext(false);
                    }
                }
                subscriber.onCompleted();
            }
        });
        RxJavaUtil.run(observable, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // When nothing was restored, the topics are the exam's question list with one
                // extra topic of type "8" added at the end.
                if (!aBoolean) {
                    //不可以恢复答案
                    List<OneTopic> mData = initOneExam.getPaperInfo().getQuestionInfo();
                    OneTopic submitTopic = new OneTopic();
                    submitTopic.setType("8");
                    mData.add(submitTopic);
                    setTopics(mData);
                }

                // A restored or earlier success hides submit, then shows either the analysis, when
                // the teacher has marked or time is up, or the waiting view.
                if (upSuccess) {
                    mExamModel.hideSubmitButton();
                    if (isTeachUp() || isTimeFinish()) {
                        //教师已批阅或者答题时间已经结束，显示答题结果页面
                        goSubmitView();
                    } else {
                        mView.showWaitingView(0);
                    }
                }
                // This onSuccess(null) is the only listener call; the empty onError reports
                // nothing to it.
                dataTransactionListener.onSuccess(null);
                mView.hideLoading();
            }
        });
    }

    @Override
    public void saveLocalAnswer() {
        // Stores the same fields checkLocalAnswer reads back: user id, exam id, upSuccess,
        // time-finish, teacher state and the current topics.
        Observable<Object> observable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                LogMan.writeToSdCard("recover_class", "save local answer", true);
                OneLocalAnswer oneLocalAnswer = new OneLocalAnswer();
                String userId = LibSharedPreferenceUtil.getUserId(mActivity);
                LogMan.writeToSdCard("recover_class", "userId:" + userId, true);
                oneLocalAnswer.setUserId(userId);
                oneLocalAnswer.setId(initOneExam.getId());
                oneLocalAnswer.setUpSuccess(upSuccess);
                oneLocalAnswer.setShowWaiting(mView.isTimeFinish());
                oneLocalAnswer.setTeachUp(mView.isTeachUp());
                oneLocalAnswer.setLocalAnswer(getTopics());
                LogMan.writeToSdCard("recover_class", "local answer:" + new Gson().toJson(oneLocalAnswer), true);
                // The new snapshot replaces whatever was saved before, since only one local answer
                // is kept.
                LibSharedPreferenceUtil.setWisdomExamLocalAnswer(mActivity, oneLocalAnswer);
                subscriber.onCompleted();
            }
        });
        RxJavaUtil.run(observable, new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                LogMan.writeToSdCard("recover_class", "save answer success", true);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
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
    public void onReceiveRenraDorResult(String resultImgPath) {
        // The pen fragment is hidden first; an empty result path means there is no image to pass
        // to the answer view for compressing.
        mView.hidePenFragment();
        if (!StringUtil.isEmpty(resultImgPath)) {
            answerView.compressPic(new File(resultImgPath));
        }
    }

    @Override
    public void onDestroy() {

    }
}
