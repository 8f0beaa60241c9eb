/* Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMGroup, written from the app's callers: a group as the /imsvc service describes it. */
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.ImServiceClient;

import org.json.JSONObject;

import java.util.List;

public class EMGroup {
    private final String groupId;
    String groupName;
    private final String owner;
    private final List<String> members;

    EMGroup(JSONObject j) {
        groupId = j.optString("groupId");
        groupName = j.optString("name");
        owner = j.optString("owner");
        members = ImServiceClient.strings(j.optJSONArray("members"));
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return members;
    }
}
