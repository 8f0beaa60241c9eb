/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMConversation, written from the app's
 * callers: the messages with one user, group or chat room, kept in memory in arrival order.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.isUnread()) n++;
        return n;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.setUnread(false);
    }

    public synchronized void markMessageAsRead(String msgId) {
        EMMessage m = getMessage(msgId);
        if (m != null) m.setUnread(false);
    }

    synchronized EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) if (m.getMsgId().equals(msgId)) return m;
        return null;
    }

    /** Adds the message unless one with its id is already here. */
    public synchronized void appendMessage(EMMessage message) {
        if (getMessage(message.getMsgId()) == null) messages.add(message);
    }

    public synchronized void removeMessage(String msgId) {
        messages.remove(getMessage(msgId));
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    /**
     * All messages are in memory, so this gives the (up to) count messages before startMsgId, oldest
     * first; with no startMsgId the last count messages.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int count) {
        int end = messages.size();
        if (startMsgId != null && !startMsgId.isEmpty()) {
            end = messages.indexOf(getMessage(startMsgId));
            if (end < 0) end = 0;
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - count), end));
    }
}
