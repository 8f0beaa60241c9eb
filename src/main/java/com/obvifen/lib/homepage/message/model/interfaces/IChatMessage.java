/*
 * Declares a chat model: sending a message with an index and a status callback, plus RxJava
 * observables that load chats, chat lists, group messages and unread custom messages, or mark
 * messages read by time.
 */
package com.obvifen.lib.homepage.message.model.interfaces;

import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.CusMsgVo;
import com.obvifen.im.model.SMessage;

import java.util.List;

import rx.Observable;

public interface IChatMessage {
    void sendMsg(SMessage msg, int index, EMMsgStatusCallBack.ICallback emStatusCallBack);

    Observable<Object> getChat(String EaseGroupId);

    Observable<Object> getChatList();

    Observable<Object> getChatMsg(String easeGroupId);

    Observable<List<CusMsgVo>> getUnreadCusMsg();

    Observable<String> setCusMsgReadByCreateTime(long time);
}
