/* Stand-in for the Hyphenate 3.x SDK interface com.hyphenate.EMChatRoomChangeListener, written from the app's callers. */
package com.hyphenate;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onRemovedFromChatRoom(String roomId, String roomName, String participant);
}
