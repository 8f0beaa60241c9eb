/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMGroupInfo, written from the app's callers: one row of the public group list. */
package com.hyphenate.chat;

public class EMGroupInfo {
    private final String groupId;
    private final String groupName;

    EMGroupInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
