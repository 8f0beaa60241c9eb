/*
 * Wraps a Hyphenate EMConversation as an app-level conversation. Counts, read marks and message
 * lists are delegated to the SDK object, and each non-null EMMessage it returns is wrapped in a
 * new SMessage. The EMConversation constructor derives the id, the last message, an integer chat
 * type (1 chat, 2 group, 3 chat room) and the custom-chat flag, and getConversationType maps such
 * an integer back. Top time, nickname, block, last message time and status are plain values that
 * callers set and read.
 */
package com.obvifen.im.model;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.obvifen.im.util.IMUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SConversation {

    private String username;

    private String id;

    /**
     * When built from an EMConversation this is never null: an empty SMessage stands in when the
     * conversation has no last message.
     */
    private SMessage lastMsg;

    /**
     * Null after the no-arg constructor. The count getters and markAllMessagesAsRead check for
     * null, but markMessageAsRead, clearAllMessages, loadMoreMsgFromDB, isGroup and removeMessage
     * call it directly and need it set first.
     */
    private EMConversation emConversation;

    // 会话置顶时间
    private long topTime;

    private String nickName;

    private String block;

    // 会话最后一条消息的发送或接收时间
    private long lastMsgTime;

    private String status;

    // 会话内聊天类型
    // Chat:1,GroupChat:2,ChatRoom:3
    private int chatType;

    /**
     * Set only by the EMConversation constructor, from IMUtil.isCustomChat on the conversation id;
     * otherwise it stays false.
     */
    private boolean isCustomMsg = false;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * 获取会话未读消息数
     *
     * @return 未读消息数
     */
    public int getUnreadMsgCount() {
        return emConversation == null ? 0 : emConversation.getUnreadMsgCount();
    }

    /**
     * 把此会话的未读数置为0
     */
    public void markAllMessagesAsRead() {
        if (emConversation != null)
            emConversation.markAllMessagesAsRead();
    }

    public void markMessageAsRead(String msgId) {
        emConversation.markMessageAsRead(msgId);
    }

    public int getAllMsgCount() {
        return emConversation == null ? 0 : emConversation.getAllMsgCount();
    }

    /**
     * 清空和此会话的所有聊天消息
     */
    public void clearAllMessages() {
        emConversation.clearAllMessages();
    }

    /**
     * 获取此会话的所有消息.
     *
     * @return 消息
     */
    public List<SMessage> getAllMessages() {
        // The SDK order is kept, null entries are skipped, and an empty list comes back when there
        // is no wrapped conversation.
        List<SMessage> newMsgs = new ArrayList<SMessage>();
        if (emConversation != null) {
            List<EMMessage> msgs = emConversation.getAllMessages();
            Iterator<EMMessage> iterator = msgs.iterator();
            while (iterator.hasNext()) {
                EMMessage msg = iterator.next();
                if (msg != null) {
                    newMsgs.add(new SMessage(msg));
                }
            }
        }
        return newMsgs;
    }

    /**
     * 获取此会话从startMsgId开始加载的count条消息
     *
     * @param startMsgId 起始消息id
     * @param count      要获取的消息数
     */
    public List<SMessage> loadMoreMsgFromDB(String startMsgId, int count) {
        List<SMessage> newMsgs = new ArrayList<SMessage>();
        // The SDK loads the older messages from its database; each non-null one is wrapped, so
        // asking for 20 gives at most 20 SMessage objects.
        List<EMMessage> msgs = emConversation.loadMoreMsgFromDB(startMsgId, count);
        Iterator<EMMessage> iterator = msgs.iterator();
        while (iterator.hasNext()) {
            EMMessage msg = iterator.next();
            if (msg != null) {
                newMsgs.add(new SMessage(msg));
            }
        }
        return newMsgs;
    }

    public boolean isCustomMsg() {
        return isCustomMsg;
    }


    public SConversation() {

    }

    /**
     * The argument must be non-null, because conversationId() and getType() are called on it
     * directly.
     */
    public SConversation(EMConversation emConversation) {
        this.emConversation = emConversation;
        setEmConversation(emConversation);
        setId(emConversation.conversationId());
        // Falling back to an empty SMessage keeps getLastMsg non-null, so callers can read the
        // last message without a null check.
        if (emConversation == null || emConversation.getLastMessage() == null) {
            setLastMsg(new SMessage());
        } else {
            setLastMsg(new SMessage(emConversation.getLastMessage()));
        }

        // ChatRoom maps to 3, GroupChat to 2, and every other SDK type, Chat included, keeps the
        // default 1.
        int type = 1;
        EMConversation.EMConversationType emType = emConversation.getType();
        if (emType == EMConversation.EMConversationType.ChatRoom) {
            type = 3;
        } else if (emType == EMConversation.EMConversationType.GroupChat) {
            type = 2;
        }
        setChatType(type);

        if (emConversation != null) {
            isCustomMsg = IMUtil.isCustomChat(emConversation.conversationId());
        } else {
            isCustomMsg = false;
        }
    }

    public boolean isGroup() {
        return emConversation.isGroup();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SMessage getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(SMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    public EMConversation getEmConversation() {
        return emConversation;
    }

    public void setEmConversation(EMConversation emConversation) {
        this.emConversation = emConversation;
    }

    /**
     * 删除消息
     *
     * @param msg 消息
     */
    public void removeMessage(SMessage msg) {
        // Removal goes by the wrapper's id, which the EMMessage constructor copies from getMsgId;
        // an SMessage built any other way needs setId first.
        emConversation.removeMessage(msg.getId());
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Inverse of the constructor mapping: 1 gives Chat, 2 gives GroupChat, and any other value (3,
     * but also 0 or 7) gives ChatRoom.
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        return chatType == 1 ? EMConversation.EMConversationType.Chat : chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
    }
}
