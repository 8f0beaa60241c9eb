/*
 * Two-state event created by builder(). savePrimary stores type 1 and a message, and resetPrimary
 * stores type 0, a message and the chat target that getChatTo() returns.
 */
package com.obvifen.lib.event;

import com.obvifen.base.eventbus.BaseEvent;

public class MsgPrimaryEvent extends BaseEvent {
    public static final int RESET_PRIMARY = 0;
    public static final int SAVE_PRIMARY = 1;

    /**
     * Null unless resetPrimary or setChatTo sets it; savePrimary leaves it unchanged.
     */
    private String mChatTo;
    public static MsgPrimaryEvent builder() {
        return new MsgPrimaryEvent();
    }

    public MsgPrimaryEvent savePrimary(String msg) {
        setType(SAVE_PRIMARY);
        setMsg(msg);
        return this;
    }

    public MsgPrimaryEvent resetPrimary(String msg,String chatTo) {
        setType(RESET_PRIMARY);
        setMsg(msg);
        mChatTo = chatTo;
        return this;
    }

    public String getChatTo() {
        return mChatTo;
    }

    public void setChatTo(String chatTo) {
        mChatTo = chatTo;
    }
}
