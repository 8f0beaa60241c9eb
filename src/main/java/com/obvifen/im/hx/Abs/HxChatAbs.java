/*
 * Declares the string keys for chat room argument maps, such as room id, page size, cursor and
 * target user. Each key's value is the same text as its name, and a concrete subclass must
 * implement the IChat methods.
 */
package com.obvifen.im.hx.Abs;

import com.obvifen.im.base.CommonAbs;
import com.obvifen.im.interfaces.IChat;

/**
 * 环信-聊天室相关
 */

public abstract class HxChatAbs extends CommonAbs implements IChat {
    // ================环信Chat===============================常量赋值
    public static final String HxRoomId = "HxRoomId";
    public static final String HxPageSize = "HxPageSize";
    public static final String HxCursor = "HxCursor";
    public static final String HxtoChatUsername = "HxtoChatUsername";
}
