/*
 * Defines the session contract a messaging backend provides. The caller logs in with credentials
 * in a map, queries or changes session state, logs out, manages connection listeners and fetches
 * history. Login, logout and history report through BaseCallBack or HistoryCallback instead of
 * return values, while the state queries answer directly.
 */
package com.obvifen.im.interfaces;

import android.content.Context;

import com.green.messenger.core.service.event.HistoryCallback;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.ConnectListenerCallBack;

import java.util.Map;

/**
 * 登录需要：注册(服务器接口)、登录、增加连接监听
 */
public interface IAuth {

    /**
     * 登录聊天服务器失败需要在子类处理
     *
     * @param context
     * @param obj --> EMessage.Auth
     * @param EMCallBack
     */
    void login(Context context, Map<Object,Object> obj, BaseCallBack EMCallBack);

    /**
     * Answers directly with no callback. LxAuthImpl returns false without asking its auth service.
     */
    boolean isLoggedInBefore();

    /**
     * 是否自动登录
     *
     * @param autoLogin
     */
    void setAutoLogin(boolean autoLogin);


    boolean updateCurrentUserNick(Map<Object,Object> obj);

    /**
     * @param unbindToken 是否解绑Token(华为、小米、魅族)
     */
    void logout(boolean unbindToken, BaseCallBack EMCallBack);


    /**
     * Listeners added here are removed one at a time with removeConnectionListener or all at once
     * with clearConnectionListener.
     */
    void connectionListener(final Context context, ConnectListenerCallBack connectionListener);


    void removeConnectionListener(Context context, ConnectListenerCallBack connectionListener);


    void clearConnectionListener(Context context);

    /**
     *
     * 订阅离线消息
     *
     * @param operation 操作方式消息
     * @param callback
     */
    void getHistoryMessage(String operation, HistoryCallback callback);

}
