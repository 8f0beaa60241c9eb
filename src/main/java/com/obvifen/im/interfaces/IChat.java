/*
 * Chat room contract. Arguments travel in maps, fetch calls return an untyped Object that callers
 * must cast, joining reports through a BaseCallBack, and room changes reach listeners added with
 * addChatRoomChangeListener.
 */
package com.obvifen.im.interfaces;

import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.EMChatRoomCallBack;

import java.util.Map;

/**
 * 环信聊天室相关接口
 */

public interface IChat {

    Object fetchChatRoomFromServer(Map<Object,Object> obj);

    Object fetchPublicChatRoomsFromServer(Map<Object,Object> obj);

    void joinChatRoom(Map<Object,Object> obj, BaseCallBack EMCallBack);


    /**
     * Unlike joinChatRoom, leaving takes no callback, so the caller gets no success or error
     * report.
     */
    void leaveChatRoom(Map<Object,Object> obj);

    void addChatRoomChangeListener(EMChatRoomCallBack.IEMChatRoomCallBack hxChatRoomCallBack);


    void removeChatRoomChangeListener(EMChatRoomCallBack.IEMChatRoomCallBack hxChatRoomCallBack);


}
