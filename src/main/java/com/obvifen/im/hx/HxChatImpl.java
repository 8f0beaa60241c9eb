/*
 * Wraps the EMClient chat room manager. Joining is callback-based and reports through
 * BaseCallBack, while leaving and the two fetch methods run directly and return the SDK's objects
 * typed as Object. Each method first logs its map through printMap, and change listeners are kept
 * in the shared EMChatRoomCallBack registry.
 */
package com.obvifen.im.hx;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.BaseCallBack;
import com.obvifen.im.event.EMChatRoomCallBack;
import com.obvifen.im.hx.Abs.HxChatAbs;

import java.util.Map;

/**
 **********************************************
 * 功      能: 环信的聊天实现类
 **********************************************
 */
public class HxChatImpl extends HxChatAbs {
    private static final String Tag = HxChatImpl.class.getSimpleName();

    @Override
    public void joinChatRoom(Map<Object, Object> map, final BaseCallBack callBack) {
        LogMan.writeToSdCard(Tag, "joinChatRoom callBack=" + callBack,true);
        super.printMap(Tag,"joinChatRoom", map);

        // Without an HxRoomId key nothing is joined, and callBack receives neither success nor
        // error.
        if (map.containsKey("HxRoomId")) {
            //异步加入聊天室
            EMClient.getInstance().chatroomManager().joinChatRoom(map.get("HxRoomId").toString(), new EMValueCallBack<EMChatRoom>() {
                @Override
                public void onSuccess(EMChatRoom emChatRoom) {
                    LogMan.writeToSdCard(Tag, "onSuccess",true);
                    // The joined EMChatRoom is handed to callBack as the success payload.
                    callBack.onSuccess(emChatRoom);
                }

                @Override
                public void onError(int error, String errorMsg) {
                    LogMan.writeToSdCard(Tag, "onError error=" + error + "  errorMsg=" + errorMsg,true);
                    callBack.onError(error, errorMsg);
                }
            });
        }
    }

    @Override
    public void leaveChatRoom(Map<Object, Object> map) {
        super.printMap(Tag,"leaveChatRoom", map);

        // The room to leave is read from the key HxtoChatUsername, not HxRoomId as in
        // joinChatRoom. Without that key the call is skipped and nothing is reported.
        if (map.containsKey("HxtoChatUsername")) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(map.get("HxtoChatUsername").toString());
        }
    }

    @Override
    public Object fetchPublicChatRoomsFromServer(Map<Object, Object> map) {
        super.printMap(Tag,"fetchPublicChatRoomsFromServer", map);
        EMCursorResult<EMChatRoom> result = null;
        try {
            // HxCursor is optional, and a missing or null value sends a null cursor. HxPageSize
            // must hold integer text such as "20". A missing key or text like "abc" throws, is
            // caught, and null is returned.
            Object cursor = map.get("HxCursor");
            result = EMClient.getInstance().chatroomManager().fetchPublicChatRoomsFromServer(Integer.parseInt(map.get("HxPageSize").toString()), cursor == null ? null : cursor.toString());
            LogMan.writeToSdCard(Tag, "joinChatRoom result=" + result,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Object fetchChatRoomFromServer(Map<Object, Object> map) {
        super.printMap(Tag,"fetchChatRoomFromServer", map);
        EMChatRoom result = null;
        try {
            // A missing HxRoomId or any SDK failure is caught and printed, and null is returned in
            // place of the room.
            result = EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(map.get("HxRoomId").toString());
            LogMan.writeToSdCard(Tag, "joinChatRoom chatRoom=" + result,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void addChatRoomChangeListener(EMChatRoomCallBack.IEMChatRoomCallBack callBack) {
        LogMan.writeToSdCard(Tag, "addChatRoomChangeListener callBack=" + callBack,true);
        // Listeners are stored through the static EMChatRoomCallBack registry rather than on this
        // object. removeChatRoomChangeListener passes the same reference back.
        EMChatRoomCallBack.addListener(callBack);
    }

    @Override
    public void removeChatRoomChangeListener(EMChatRoomCallBack.IEMChatRoomCallBack callBack) {
        LogMan.writeToSdCard(Tag, "removeChatRoomChangeListener=" + callBack,true);
        EMChatRoomCallBack.removeListener(callBack);
    }
}
