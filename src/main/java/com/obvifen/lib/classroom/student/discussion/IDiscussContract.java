/*
 * Declares the presenter and view pair for submitting a discussion answer: the view passes a file
 * and result to the presenter, which reports the outcome back through submitResultCallBack with a
 * success flag and message.
 */
package com.obvifen.lib.classroom.student.discussion;

import com.obvifen.lib.classroom.student.discussion.model.DiscussionResultEntity;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.io.File;

public interface IDiscussContract {

    interface presenter extends IBasePresenter {
        void submitResult(File file, DiscussionResultEntity resultEntity);
        void sendDiscussReady(String id);
        boolean isUpSuccess();
        void setUpSuccess(boolean upSuccess);
        void resendResultToPc();
    }

    interface view extends IBaseView<presenter> {
        void submitResultCallBack(boolean isSuccess, String message);
    }
}
