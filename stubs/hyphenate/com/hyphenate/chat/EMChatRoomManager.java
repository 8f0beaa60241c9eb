/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMChatRoomManager, written from the app's
 * callers. The /imsvc service has no chat rooms: the rooms joined are kept on this client.
 */
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.adapter.ImServiceClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {

    private final Map<String, EMChatRoom> rooms = new LinkedHashMap<>();
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMChatRoomManager() {
    }

    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        EMChatRoom room;
        synchronized (this) {
            room = rooms.get(roomId);
            if (room == null) rooms.put(roomId, room = new EMChatRoom(roomId));
        }
        callback.onSuccess(room);
    }

    public synchronized void leaveChatRoom(String roomId) {
        rooms.remove(roomId);
    }

    /** The rooms known here, pageSize at a time; the cursor is the index of the next one. */
    public synchronized EMCursorResult<EMChatRoom> fetchPublicChatRoomsFromServer(int pageSize, String cursor) {
        List<EMChatRoom> all = new ArrayList<>(rooms.values());
        int from = cursor == null || cursor.isEmpty() ? 0 : Math.min(Integer.parseInt(cursor), all.size());
        int to = Math.min(all.size(), from + pageSize);
        return new EMCursorResult<>(new ArrayList<>(all.subList(from, to)), to < all.size() ? String.valueOf(to) : "");
    }

    public synchronized EMChatRoom fetchChatRoomFromServer(String roomId) throws HyphenateException {
        EMChatRoom room = rooms.get(roomId);
        if (room == null) throw new HyphenateException(ImServiceClient.ERROR_GENERAL, "chat room " + roomId + " not found");
        return room;
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }
}
