/*
 * Message contract in three groups: builders that create and send each kind of message, listener
 * registration, and conversation management. Send builders take a key-value map plus an ICallback
 * for the outcome. Listener and status methods take a plain Object, so each backend can check for
 * its own listener type, as LxMessageImpl does with instanceof.
 */
package com.obvifen.im.interfaces;

import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.model.CusMsgVo;
import com.obvifen.im.model.SMessage;

import java.util.List;
import java.util.Map;

/**
 * 发送各类消息监听
 */
public interface IMessage {

    /**
     * 发送文本消息
     *
     * @param obj -> --> EMessage.TxtSend
     */
    void createTxtSendMessage(Map<Object,Object> obj, EMMsgStatusCallBack.ICallback callback);


    /**
     * 发送语音消息
     * @param obj
     */
    void createVoiceSendMessage(Map<Object, Object> obj, EMMsgStatusCallBack.ICallback callback);

    /**
     * Video, image, location and file sends use the same form as text: an argument map plus an
     * optional status callback.
     */
    void createVideoSendMessage(Map<Object, Object> obj, EMMsgStatusCallBack.ICallback callback);


    void createImageSendMessage(Map<Object,Object> obj, EMMsgStatusCallBack.ICallback callback);


    void createLocationSendMessage(Map<Object,Object> obj , EMMsgStatusCallBack.ICallback callback);


    void createFileSendMessage(Map<Object,Object> obj, EMMsgStatusCallBack.ICallback callback);


    /**
     * 创建透传消息
     */
    void createPassThroughMessage(Map<Object,Object> obj);


    /**
     * 创建扩展消息
     *
     * @param obj -> --> EMessage.Auth
     */
    void createExtensionMessage(Map<Object,Object> obj);


    /**
     * Takes a list of already built SMessage objects instead of an argument map.
     */
    void createExtSysMessage(List<SMessage> obj);


    /**
     * 创建自定义消息，可以认为是创建组合消息
     */
    void createCusMessage(String event, List<CusMsgVo> obj);


    // ======================================================== 消息监听

    void addMessageListener(Object hxMessageListener);


    /**
     * Expects the same object that was passed to addMessageListener. LxMessageImpl ignores an
     * object of any other type.
     */
    void removeMessageListener(Object hxMessageListener);


    void clearMessageListener();

    /**
     * Typed as Object, like the listener methods, so the backend decides which callback type it
     * accepts.
     */
    void setMessageStatusCallback(Object smsgStatusCallBack);

    //消息维护，管理
    void loadAllConversations();


    /**
     * Query methods return an untyped Object that callers must cast to the backend's own type.
     */
    Object getAllConversations();


    Object getConversationById(Map<Object,Object> obj);


    Object getChatRecord(Map<Object,Object> obj);


    Object getUnreadMsgCount(Map<Object,Object> obj);


    /**
     * @param obj
     */
    void markMessageAsRead(Map<Object,Object> obj);


    /**
     * 获取所有聊天消息总数量
     */
    Object getAllMsgCount(Map<Object,Object> obj);


    Object getMemoryMessage(Map<Object,Object> obj);


    void deleteConversationAndChatRecord(Map<Object,Object> obj);


    void deleteAllConversationAndChatRecord(Map<Object,Object> obj);


    void importMessagesToDb(Map<Object,Object> obj);

}
