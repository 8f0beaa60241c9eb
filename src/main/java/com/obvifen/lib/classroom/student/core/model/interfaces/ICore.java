/*
 * Contract for the classroom core's login, messaging and command handling, shared by a local and a
 * remote implementation. In the shown implementations, CoreLocalImpl gives behaviour only to
 * saveInfo. CoreRemoteImpl gives behaviour only to login, send and sendLongMsg.
 */
package com.obvifen.lib.classroom.student.core.model.interfaces;

import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.SMessage;
import com.obvifen.lib.classroom.student.core.model.CoreCmd;

import java.util.Date;

import org.json.JSONArray;

import rx.Observable;

public interface ICore {

    void login(String username, String pwd, boolean configLoaded, final BaseCallBack callback);

    void saveInfo(CoreCmd coreCmd);

    CoreCmd filter(SMessage msg);

    void send(String cmd, boolean isHeartBeatMsg, EMMsgStatusCallBack.ICallback callback);

    void sendLongMsg(final String cmd, final EMMsgStatusCallBack.ICallback callback);

    void sendHistoryAnswer();

    Observable<CoreCmd> analyzeGmfMsg(SMessage mGmfMsg);

    void clientSvrTimeDiff(Date svrTime);

    Observable<CoreCmd> filterClassProcess(JSONArray jsonArray);
}
