/*
 * Stand-in for the Hyphenate 3.x SDK class com.hyphenate.chat.EMGroupManager, written from the app's
 * callers. Groups live on the /imsvc service (create, join, leave, group, groups); the service has no
 * rename, block or group events, so those are kept on this client only.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.adapter.ImServiceClient;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePrivateMemberCanInvite
    }

    public static class EMGroupOptions {
        public int maxUsers;
        public EMGroupStyle style;
    }

    private final Map<String, EMGroup> groups = new HashMap<>();
    private final Set<String> blockedGroups = new HashSet<>();
    private final Map<String, List<String>> blockedUsers = new HashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager() {
    }

    private static String me() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) throw new HyphenateException(ImServiceClient.ERROR_NOT_LOGGED_IN, "not logged in");
        return user;
    }

    private static Object call(String path, JSONObject body) throws HyphenateException {
        try {
            return body == null ? ImServiceClient.get(path) : ImServiceClient.post(path, body);
        } catch (IOException e) {
            throw new HyphenateException(ImServiceClient.ERROR_NETWORK, String.valueOf(e.getMessage()));
        } catch (ImServiceClient.ImException e) {
            throw new HyphenateException(ImServiceClient.ERROR_GENERAL, e.getMessage());
        }
    }

    private synchronized EMGroup keep(JSONObject j) {
        EMGroup g = new EMGroup(j);
        groups.put(g.getGroupId(), g);
        return g;
    }

    /** The service knows one kind of group, so the options are not passed on. */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option) throws HyphenateException {
        String owner = me();
        JSONArray members = new JSONArray(Arrays.asList(allMembers));
        JSONObject r = (JSONObject) call("/imsvc/group/create", ImServiceClient.json("owner", owner, "name", groupName, "desc", desc, "members", members));
        return getGroupFromServer(r.optString("groupId"));
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        for (String user : newMembers) call("/imsvc/group/join", ImServiceClient.json("groupId", groupId, "user", user));
    }

    /** Invited users join at once: the service has no invitations. */
    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
        addUsersToGroup(groupId, beInvitedUsernames);
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        call("/imsvc/group/leave", ImServiceClient.json("groupId", groupId, "user", username));
    }

    public void joinGroup(String groupId) throws HyphenateException {
        addUsersToGroup(groupId, new String[]{me()});
    }

    /** The service has no approvals, so applying joins. */
    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        joinGroup(groupId);
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        removeUserFromGroup(groupId, me());
        synchronized (this) {
            groups.remove(groupId);
        }
    }

    /** Only the owner may destroy a group; every member leaves it. */
    public void destroyGroup(String groupId) throws HyphenateException {
        EMGroup g = getGroupFromServer(groupId);
        if (!me().equals(g.getOwner())) throw new HyphenateException(ImServiceClient.ERROR_GENERAL, "not the owner");
        for (String user : g.getMembers()) removeUserFromGroup(groupId, user);
        if (!g.getMembers().contains(g.getOwner())) removeUserFromGroup(groupId, g.getOwner());
        synchronized (this) {
            groups.remove(groupId);
        }
        for (EMGroupChangeListener l : listeners) l.onGroupDestroyed(groupId, g.getGroupName());
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        JSONArray a = (JSONArray) call("/imsvc/groups?user=" + ImServiceClient.enc(me()), null);
        List<EMGroup> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(keep(a.optJSONObject(i)));
        return list;
    }

    /** The service knows one kind of group, so every group is public; the cursor is the index of the next one. */
    public EMCursorResult<EMGroupInfo> getPublicGroupsFromServer(int pageSize, String cursor) throws HyphenateException {
        JSONArray a = (JSONArray) call("/imsvc/groups", null);
        int from = cursor == null || cursor.isEmpty() ? 0 : Math.min(Integer.parseInt(cursor), a.length());
        int to = Math.min(a.length(), from + pageSize);
        List<EMGroupInfo> list = new ArrayList<>();
        for (int i = from; i < to; i++) list.add(new EMGroupInfo(a.optJSONObject(i).optString("groupId"), a.optJSONObject(i).optString("name")));
        return new EMCursorResult<>(list, to < a.length() ? String.valueOf(to) : "");
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return keep((JSONObject) call("/imsvc/group?groupId=" + ImServiceClient.enc(groupId), null));
    }

    /** Renames the group as this client knows it (the service has no rename). */
    public synchronized void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        EMGroup g = groups.get(groupId);
        if (g == null) throw new HyphenateException(ImServiceClient.ERROR_GENERAL, "group " + groupId + " not known");
        g.groupName = changedGroupName;
    }

    /** Messages of a blocked group are dropped on arrival. */
    public synchronized void blockGroupMessage(String groupId) {
        blockedGroups.add(groupId);
    }

    public synchronized void unblockGroupMessage(String groupId) {
        blockedGroups.remove(groupId);
    }

    synchronized boolean isBlocked(String groupId) {
        return blockedGroups.contains(groupId);
    }

    /** A blocked user is put out of the group and kept on its block list. */
    public void blockUser(String groupId, String username) throws HyphenateException {
        removeUserFromGroup(groupId, username);
        synchronized (this) {
            List<String> list = blockedUsers.get(groupId);
            if (list == null) blockedUsers.put(groupId, list = new ArrayList<>());
            if (!list.contains(username)) list.add(username);
        }
    }

    public synchronized void unblockUser(String groupId, String username) {
        List<String> list = blockedUsers.get(groupId);
        if (list != null) list.remove(username);
    }

    public synchronized List<String> getBlockedUsers(String groupId) {
        List<String> list = blockedUsers.get(groupId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** Groups are kept in memory as the server calls bring them, so there is nothing to load. */
    public void loadAllGroups() {
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }
}
