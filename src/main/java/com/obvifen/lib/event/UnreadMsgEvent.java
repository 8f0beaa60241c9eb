/*
 * Unread-message event made by build(). refreshUnread sets whatever type it is given, while
 * refreshMsg always sets type 3 and attaches text.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

/**
 * 未读消息刷新事件  目前只有文本消息类型的刷新
 */
public class UnreadMsgEvent extends BaseEvent {

    public static final int TYPE_HAS_UNREAD_MSG = 1;
    public static final int TYPE_NO_UNREAD_MSG = 2;
    public static final int TYPE_REFRESH_MSG = 3;

    private static final String TAG = UnreadMsgEvent.class.getSimpleName();

    public static UnreadMsgEvent build() {
        return new UnreadMsgEvent();
    }

    /**
     * Accepts any int without checking it. For example, refreshUnread(3) gives the same type that
     * refreshMsg sets, but with no text.
     */
    public UnreadMsgEvent refreshUnread(int type) {
        setType(type);
        return this;
    }

    public UnreadMsgEvent refreshMsg(String msg) {
        setType(TYPE_REFRESH_MSG);
        setMsg(msg);
        return this;
    }
}
