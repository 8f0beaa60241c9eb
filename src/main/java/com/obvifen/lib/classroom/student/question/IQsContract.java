/*
 * Declares the contract for a student question screen. It has three view roles: a web view, an
 * answer-entry view that handles photos and drawing, and a main view with countdown, loading and
 * dialogs. It also declares the presenter that drives them, a picture uploader and a holder for
 * one question item. The web and answer views reach the presenter through its two setters, while
 * each view is typed to the same presenter interface. Several presenter methods share names with
 * view methods, such as refreshWeb, visibleFullScreen, showAnalysis, refreshPhotoAdapter and
 * setSubmitEnable.
 */
package com.obvifen.lib.classroom.student.question;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.obvifen.base.http.RespObj;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.core.model.PhotoEntity;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.presenter.IQuestionPresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.io.File;
import java.util.List;

public interface IQsContract {

    /**
     * Secondary view that renders question content as a web page. refreshWeb, visibleFullScreen
     * and showAnalysis have presenter methods of the same name, while setFullScreen does not.
     */
    interface webView extends IBaseView<IQsContract.presenter> {
        /**
         * 同步状态后刷新WebView
         */
        void refreshWeb();

        /**
         * 全屏、隐藏加载进程
         */
        void visibleFullScreen(int visibility);

        /**
         * 设置全屏状态
         * @param fullScreen
         */
        void setFullScreen(boolean fullScreen);

        /**
         * 解析分析结果
         */
        void showAnalysis();
    }

    /**
     * Answer-entry view for taking, selecting, deleting and drawing pictures. It is typed to the
     * same presenter interface as the other two views.
     */
    interface answerView extends IBaseView<IQsContract.presenter> {
        /**
         * 拍照后进行压缩
         *
         * @param file
         */
        void compressPic(File file);

        /**
         * 打开相机拍照
         *
         * @param mPic
         */
        void showBigImage(Intent mPic, int PHOTOHRAPH, int PHOTORESOULT);

        /**
         * 拍照后刷新照片适配器
         */
        void refreshPhotoAdapter();

        /**
         * 拍照后刷新照片适配器
         *
         * @param action
         * @param selectedDataList
         */
        void refreshPhotoAdapter(int action, List<String> selectedDataList);

        /**
         * 删除照片
         *
         * @param position
         * @param mPhotoDatas
         */
        void deletePic(int position, List<PhotoEntity> mPhotoDatas);

        /**
         * 打开本地相册
         *
         * @param path
         * @param position
         */
        void selectPic(int path, int position);

        /**
         * 获取涂鸦pic
         */
        void getGraffitiViewPic();

        /**
         * 禁用、启用提交按钮
         *
         * @param isEnable
         */
        void setSubmitEnable(boolean isEnable);

        /**
         * 设置EditText可滑动和触发滑动事件
         *
         * @param v
         * @param event
         * @return
         */
        boolean setEtContentOnTouch(View v, MotionEvent event);

        /**
         * 设置ScrollView的可垂直滑动属性
         *
         * @param enabled
         */
        void setVerticalScrollBarEnabled(boolean enabled);

        /**
         * 释放资源
         */
        void bitmapRecycle();
    }

    interface view extends IBaseView<IQsContract.presenter> {
        /**
         * 取消下课倒计时
         */
        void cancelCountDown();

        /***
         * 展开画板浮窗
         */
        void openPenFragment();

        /***
         * 关闭画板浮窗
         */
        void hidePenFragment();

        /***
         * 上课时，开始倒计时
         */
        void startCountDown();

        /**
         * 获取答题时间
         */
        int getAnswerTime();

        /***
         * 显示提示
         * @param s
         */
        @Override
        void showTips(String s);

        /**
         * 显示加载进度条
         */
        void showLoading();

        /**
         * 隐藏加载进度条
         */
        void hideLoading();

        /**
         * 开始自动批阅
         * @param questionType
         */
        void readQuestion(int questionType);

        /**
         * 显示没有作答的题
         * @param noAnswer
         */
        void showNoAnswerDialog(String noAnswer);

        /**
         * 设置为横屏、竖屏+全屏、隐藏状态栏
         * @param fullScreen
         */
        void setFullScreen(boolean fullScreen);
    }

    /**
     * Adds the hooks that tie the three views to the answer flow: holding the initial OneQuest and
     * topic list, handling photos and drawing, and sending answers or commands.
     */
    interface presenter extends IQuestionPresenter {

        /**
         * 获取初始化的试题
         * @return
         */
        OneQuest getInitOneQuest();

        /**
         * 存储初始化的试题
         * @param oneQuest
         */
        void setInitOneQuest(OneQuest oneQuest);


        /**
         * 刷新Web
         */
        void refreshWeb();

        /**
         * The web and answer views are not passed in any other way in this contract, so they are
         * handed over through these two setters.
         */
        void setQsWebView(IQsContract.webView qsWebView);

        void setQsAnswerView(IQsContract.answerView answerView);

        List<OneTopic> getQuestionInfo();

        void setTopics(List<OneTopic> result);

        boolean isUpAnswering();

        void visibleFullScreen(int visibility);

        /**
         * Compression and upload both return void and report back through the
         * DataTransactionListener.
         */
        void compressPic(File file, DataTransactionListener listener);

        void showAnalysis();

        void uploadPics(File file, DataTransactionListener listener);

        void refreshPhotoAdapter();

        void setSubmitEnable(boolean b);

        void goSubmitView();

        void getGraffitiViewPic();

        /**
         * QuestImpl has a method with the same signature. That method returns the count of
         * unanswered ids as text, or an empty string when there are none.
         */
        String getPhoneNoAnswer(String content);

        void onReceiveRenraDorResult(String msg);

        void sendCmd(String title, String uuid);

        /**
         * QuestImpl.sendPhoneAnswer takes the same callback type and passes it on when it sends
         * the answer JSON.
         */
        void sendPhoneAnswer(String content, EMMsgStatusCallBack.ICallback statusCallBack);

        void readQuestion(int questionType);

        void submitAnswer(boolean showTips);

        /**
         * QuestImpl.reSendAnswerToPc sends the last answer JSON again and does nothing if none was
         * built.
         */
        void reSendAnswerToPc();

        void submitFailure();
    }

    /**
     * Although named remote, it extends IBasePresenter and so also carries that interface's
     * methods, onDestroy among them.
     */
    interface remote extends IBasePresenter {

        /**
         * Returns the response directly. QuestImpl always passes a one-element array and null for
         * both listeners, then checks the result with HttpRespStatus.isRespSuccess.
         */
        RespObj uploadPic(File[] picFile, ProgressListener progressListener, DataTransactionListener listener);

    }

    /**
     * Holder for a single OneTopic item. showQuestionInfo takes a Context, the topic and an
     * isUserModifyAnswer flag.
     */
    interface QsViewHolder {

        void showQusType();

        void hideQusType();

        void setValue();

        void showAnswer(OneTopic oneTopic);

        void setListener();

        void showQuestionInfo(Context context, OneTopic oneTopic, boolean isUserModifyAnswer);

        void setView();
    }


}
