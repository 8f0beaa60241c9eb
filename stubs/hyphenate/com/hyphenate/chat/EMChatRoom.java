/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMChatRoom, written from the app's callers. */
package com.hyphenate.chat;

public class EMChatRoom {
    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
