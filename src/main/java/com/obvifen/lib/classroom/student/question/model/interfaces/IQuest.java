/*
 * Declares the question model that the presenter drives. Picture upload and answer submission
 * return rx Observables of server responses. The send methods deliver answers and commands, and
 * two of them report their status through a message callback.
 */
package com.obvifen.lib.classroom.student.question.model.interfaces;

import com.obvifen.base.http.RespObj;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.lib.classroom.student.core.model.OnePic;
import com.obvifen.lib.classroom.student.core.model.OneQuest;
import com.obvifen.lib.classroom.student.core.model.OneTopic;

import java.io.File;
import java.util.List;

import rx.Observable;

public interface IQuest  {
    /**
     * 上传图片
     */
    Observable<RespObj> uploadPic(File file);

    /**
     * 给手机发数据
     */
    void sendPhoneAnswer(OneQuest oneQuest, int time, String answer, EMMsgStatusCallBack.ICallback statusCallBack);

    void sendCmd(String answerId, String status);

    void reSendAnswerToPc();

    /**
     * 提交答案，上传服务端
     */
    Observable<RespObj> submitAnswer();

    /**
     * Unlike sendPhoneAnswer this takes no answer string, and the presenter calls it only once
     * submitAnswer has finished cleanly.
     */
    void sendPadAnswer(OneQuest oneQuest, int time, EMMsgStatusCallBack.ICallback statusCallBack);

    void setTopics(List<OneTopic> topics);

    List<OnePic> getPhonePicKeys();

    String getPhoneNoAnswer(String content);

    /**
     * The presenter shows the returned text in a no-answer dialog.
     */
    String getNoAnswerQuestion();

    void hideSubmitButton();
}
