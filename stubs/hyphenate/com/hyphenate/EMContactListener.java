/* Stand-in for the Hyphenate 3.x SDK interface com.hyphenate.EMContactListener, written from the app's callers. */
package com.hyphenate;

public interface EMContactListener {
    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);
}
