/*
 * Gathers the keys for message operation maps and adds one shared helper. setMessageType turns an
 * integer code into an EMMessage chat type before the message is sent, so subclasses can set the
 * chat type from a value taken out of the argument map.
 */
package com.obvifen.im.hx.Abs;

import com.hyphenate.chat.EMMessage;
import com.obvifen.im.base.CommonAbs;
import com.obvifen.im.interfaces.IMessage;

/**
 * 环信-消息发送
 */

public abstract class HxMessageAbs extends CommonAbs implements IMessage {
    // ================环信Message===============================常量赋值
    public static final String HxMessageId = "HxMessageId";
    public static final String HxUsername = "HxUsername";
    public static final String HxChatType = "HxChatType";
    public static final String HxContent = "HxContent";
    public static final String HxToChatUsername = "HxToChatUsername";
    public static final String HxFilePath = "HxFilePath";
    public static final String HxLength = "HxLength";
    public static final String HxThumbPath = "HxThumbPath";
    public static final String HxLatitude = "HxLatitude";
    public static final String HxLongitude = "HxLongitude";
    public static final String HxlocationAddress = "HxlocationAddress";
    public static final String HxAction = "HxAction";
    public static final String HxMessageObj = "HxMessageObj";
    // ================环信Message===============================


    /**
     * 消息发送前，设定发送消息的类型
     *
     * @param message
     * @param messageType 2 群聊，3 聊天室，其他保持单聊
     */
    public EMMessage setMessageType(EMMessage message, int messageType) {
        // Only 2 and 3 change the message. For example, 1 or 0 fall to default and leave whatever
        // chat type the message already had.
        switch (messageType) {
            case 2:
                message.setChatType(EMMessage.ChatType.GroupChat);
                break;
            case 3:
                message.setChatType(EMMessage.ChatType.ChatRoom);
                break;
            default:
                break;
        }
        // Returns the same instance it was given, changed in place, so callers may chain the call
        // or ignore the result.
        return message;
    }
}
