/*
 * Declares the contracts for an exam answering screen. The presenter holds the initial and
 * collected OneExam data and the topics, and coordinates submitting, image compression and upload,
 * saving and checking local answers, and commands to the PC. The remote contract uploads pictures.
 * Three views cover the main exam screen (tips, countdown, loading, full screen, pen), answer
 * input (photos, drawing board, submit button) and the question web page. Several operations share
 * a name between the presenter and a view, such as setSubmitEnable, refreshWeb and
 * setWebViewEnabled.
 */
package com.obvifen.lib.classroom.student.exam;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.obvifen.base.http.RespObj;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.core.model.PhotoEntity;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.presenter.IQuestionPresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.io.File;
import java.util.List;

public interface IExamContract {

    interface presenter extends IQuestionPresenter {
        /**
         * Separate setter and getter pairs hold an initial OneExam and a collected OneExam.
         */
        void setInitOneExam(OneExam oneExam);
        OneExam getInitOneExam();
        void setCollectOneExam(OneExam oneExam);
        OneExam getCollectOneExam();
        void setTopics(List<OneTopic> topics);
        List<OneTopic> getTopics();

        void setSubmitEnable(boolean isSubmitEnable);     //设置开启或禁用提交按钮
        void submitFailure();
        /**
         * The answer view and web view are given to the presenter through these setters, apart
         * from the view bound through IBaseView.
         */
        void setQsAnswerView(answerView view);
        void setQsWebView(IExamContract.webView view);

        boolean isTimeFinish();   //倒计时结束
        boolean isTeachUp();  //老师上传结果
        boolean isUpAnswering();  //上传中
        void visibleFullScreen(int visible);
        void refreshWeb();
        void hideBigImageView();

        /**
         * Both compressPic and uploadPics report their result through a DataTransactionListener
         * rather than a return value.
         */
        void compressPic(File file, DataTransactionListener listener);
        void goSubmitView();
        void sendCmd(String cmd,String typeIn);
        void onReceiveRenraDorResult(String result);
        void saveLocalAnswer();
        void checkLocalAnswer(DataTransactionListener listener);
        String getPhoneNoAnswer(String roomId);
        void getGraffitiViewPic();   //导出画板图片
        void submitAnswer(boolean isFinalSubmit,boolean isTimeout);
        void sendPhoneAnswer(String id, boolean isTeacher, EMMsgStatusCallBack.ICallback sendCallBack);
        void uploadPics(File file, DataTransactionListener listener);
        void reSendAnswerToPc();
        void setWebViewEnabled(boolean enabled);

    }

    interface remote extends IBasePresenter {
        /**
         * Returns the response directly and also takes a listener, so a caller can use either.
         */
        RespObj uploadPic(File[] files, ProgressListener progressListener, DataTransactionListener listener);
    }

    interface view extends IBaseView<presenter> {

        void showTips(String message);      //显示提示信息
        void showNoAnswerDialog(String message);
        void startCountDown(OneExam test);
        void setFullScreen(boolean fullScreen); //设置全屏或窄屏
        void readQuestion(int position);  //朗读题目
        void stopCountDown();
        void showLoading();
        void hideLoading();
        void openPenFragment();
        void hidePenFragment();

        /**
         * The view keeps the countdown state: timeFinish and teachUp have getters and setters
         * here, and the presenter exposes matching isTimeFinish and isTeachUp queries.
         */
        int getAnswerTime();//获取当前时间
        void setTimeFinish(boolean timeFinish);
        boolean isTimeFinish();
        void setTeachUp(boolean teachUp);
        boolean isTeachUp();
        void showWaitingView(int i);
    }

    interface answerView extends IBaseView<presenter>{
        void setSubmitEnable(boolean isSubmitEnable);     //设置开启或禁用提交按钮

        boolean setEtContentOnTouch(View v, MotionEvent event);
        void compressPic(File file);
        /**
         * index and maxNum are passed together to picture selection, and deletePic receives the
         * current photo list along with the index to remove.
         */
        void selectPic(int index,int maxNum);
        void deletePic(int index, List<PhotoEntity> photos);
        void bitmapRecycle();
        void showBigImage(Intent intent,int size,int curPosition);
        void refreshPhotoAdapter();
        /**
         * This overload refreshes a single position with a list of paths, while the no-argument
         * form refreshes without a position.
         */
        void refreshPhotoAdapter(int position,List<String> paths);
        boolean isCompressingFlag();
        void getGraffitiViewPic();
        void setVerticalScrollBarEnabled(boolean enabled);
    }

    interface webView extends IBaseView<presenter>{
        /**
         * The web view mirrors the presenter's full-screen, refresh, big-image and enable calls
         * under the same names.
         */
        void visibleFullScreen(int visible);
        void refreshWeb();
        void setFullScreen(boolean fullScreen); //设置全屏或窄屏
        void showAnalysis();
        void hideBigImageView();
        void setWebViewEnabled(boolean enabled);
    }
}
