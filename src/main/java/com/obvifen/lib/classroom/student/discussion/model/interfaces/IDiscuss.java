/*
 * Model contract for discussion results. submitResult prepares a result by uploading an optional
 * image, sendResultToPc then delivers it, and resendResultToPc replays the last stored command.
 */
package com.obvifen.lib.classroom.student.discussion.model.interfaces;

import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.lib.classroom.student.discussion.model.DiscussionResultEntity;

import java.io.File;

import rx.Observable;

public interface IDiscuss {

    Observable<Object> submitResult(File file, DiscussionResultEntity resultEntity);

    void sendResultToPc(DiscussionResultEntity resultEntity, EMMsgStatusCallBack.ICallback sendCallBack);

    void sendDiscussReady(String id);

    void resendResultToPc();

}
