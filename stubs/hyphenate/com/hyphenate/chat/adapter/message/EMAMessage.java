/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.adapter.message.EMAMessage, written from the
 * app's callers: the raw fields that new EMMessage(EMAMessage) takes over.
 */
package com.hyphenate.chat.adapter.message;

import com.hyphenate.chat.EMMessageBody;

public class EMAMessage {
    public final String from;
    public final String to;
    public final EMMessageBody body;
    /** Ordinal of EMMessage.ChatType. */
    public final int chatType;

    private EMAMessage(String from, String to, EMMessageBody body, int chatType) {
        this.from = from;
        this.to = to;
        this.body = body;
        this.chatType = chatType;
    }

    public static EMAMessage createSendMessage(String from, String to, EMMessageBody body, int chatType) {
        return new EMAMessage(from, to, body, chatType);
    }
}
