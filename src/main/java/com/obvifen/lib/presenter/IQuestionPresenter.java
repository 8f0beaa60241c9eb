/*
 * Declares what the question screens ask of their presenter: loading state, picking, deleting and
 * enlarging answer pictures, full screen and pen panel control, and an upload-success flag, with
 * resource release left to the inherited onDestroy.
 */
package com.obvifen.lib.presenter;

import android.content.Intent;

import com.obvifen.lib.classroom.student.core.model.PhotoEntity;

import java.util.List;

/**
 * 课堂答题（提问与测验）共用的 Presenter：加载提示、作答图片、全屏与手写板、提交状态
 */
public interface IQuestionPresenter extends IBasePresenter {

    void showLoading();

    void hideLoading();

    /**
     * 为某题选图
     *
     * @param type 选图方式
     */
    void selectPic(int position, int type);

    void deletePic(int position, List<PhotoEntity> data);

    /**
     * 看大图，data 中带着图片列表
     */
    void showBigImage(Intent data, int curPosition, int position);

    /**
     * 检查是否有未作答的题
     */
    void checkNoAnswerQuestion();

    void setVerticalScrollBarEnabled(boolean enabled);

    void setFullScreen(boolean flag);

    void openPenFragment();

    void hidePenFragment();

    boolean isUpSuccess();

    void setUpSuccess(boolean upSuccess);
}
