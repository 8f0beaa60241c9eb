/*
 * Passes chat room events from the EMClient chat room manager on to app listeners kept in one
 * static list. A single shared SDK listener is registered with the chat room manager when a
 * listener is added. It is unregistered once the list becomes empty. Every event it gets is
 * forwarded to every listener in the list. Adds and removes are synchronized on the class, and the
 * copy-on-write list lets events be delivered while listeners change.
 */
package com.obvifen.im.event;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.chat.EMClient;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天室监听
 */
public class EMChatRoomCallBack {

    /**
     * Shared by the SDK listener and the add and remove methods; copy-on-write, so a delivery loop
     * walks a snapshot even while listeners are added or removed.
     */
    private static CopyOnWriteArrayList<IEMChatRoomCallBack> listeners = new CopyOnWriteArrayList<>();

    public interface IEMChatRoomCallBack{
        void onChatRoomDestroyed(String roomId, String roomName);

        void onMemberExited(String roomId, String roomName, String participant);

        void onMemberKicked(String roomId, String roomName, String participant);

        void onMemberJoined(String roomId, String participant);
    }

     static EMChatRoomChangeListener chatroomListener = new EMChatRoomChangeListener() {

        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            for (IEMChatRoomCallBack listener:listeners){
                listener.onChatRoomDestroyed(roomId,roomName);
            }
        }

        @Override
        public void onMemberJoined(String roomId, String participant) {
            for (IEMChatRoomCallBack listener:listeners){
                listener.onMemberJoined(roomId,participant);
            }
        }

        @Override
        public void onMemberExited(String roomId, String roomName,
                                   String participant) {
            for (IEMChatRoomCallBack listener:listeners){
                listener.onMemberExited(roomId,roomName,participant);
            }
        }

        // Removal of a member from the room reaches app listeners as onMemberKicked, with the same
        // room and participant arguments.
        @Override
        public void onRemovedFromChatRoom(String roomId,
                                          String roomName, String participant) {
            for (IEMChatRoomCallBack listener:listeners){
                listener.onMemberKicked(roomId,roomName, participant);
            }
        }
    };


    /**
     * Null and already present listeners are ignored; the shared SDK listener is handed to the
     * chat room manager on every new addition, not only the first.
     */
    public static synchronized void addListener(IEMChatRoomCallBack listener){
        if(listener != null && !listeners.contains(listener)){
            listeners.add(listener);
            EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatroomListener);
        }
    }

    /**
     * The emptiness check runs whether or not anything was removed, so a null or unknown listener
     * on an empty list still unregisters the SDK listener.
     */
    public static synchronized void removeListener(IEMChatRoomCallBack listener){

        if(listener != null && listeners.contains(listener)){
            listeners.remove(listener);
        }

        if(listeners.isEmpty()){
            EMClient.getInstance().chatroomManager().removeChatRoomChangeListener(chatroomListener);
        }
    }
}
