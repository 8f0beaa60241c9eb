/*
 * Declares the exam model the presenter calls to hold the topic list and the picture keys, to send
 * commands and answers with status callbacks, and to upload pictures and answers as
 * Observable<RespObj> streams.
 */
package com.obvifen.lib.classroom.student.exam.model.interfaces;

import com.obvifen.base.http.RespObj;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.lib.classroom.student.core.model.OneExam;
import com.obvifen.lib.classroom.student.core.model.OnePic;
import com.obvifen.lib.classroom.student.core.model.OneTopic;

import java.io.File;
import java.util.List;

import rx.Observable;

public interface IExam {
    void setTopics(List<OneTopic> topics);

    List<OneTopic> getTopics();

    void sendCmd(String id, String state);

    String getNoAnswerQuestion();

    void reSendAnswerToPc();

    Observable<RespObj> uploadPic(File file);

    List<OnePic> getPhonePicKeys();

    void sendPadAnswer(OneExam examInfo, int answerTime, boolean isLocalAnswer, EMMsgStatusCallBack.ICallback callback);

    void hideSubmitButton();

    String getPhoneNoAnswer(String teacherName);

    void sendPhoneAnswer(OneExam examInfo, int answerTime, String picKeys, boolean isLocalAnswer, EMMsgStatusCallBack.ICallback statusCallBack);

    /**
     * ExamPresenterImpl treats a null return as nothing left to upload and goes straight to
     * sending the pad answer.
     */
    Observable<RespObj> submitAnswer();
}
