/*
 * Implements group operations with EMClient's group manager. Each method logs its map through
 * printMap, reads string values under keys such as HxGroupId, and calls the SDK in place. Any
 * exception, including a NullPointerException from a missing key, is caught and printed, so
 * failure yields null or no change. Group change listeners go to the shared EMGroupChangeCallBack
 * registry.
 */
package com.obvifen.im.hx;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupInfo;
import com.hyphenate.chat.EMGroupManager;
import com.obvifen.im.event.EMGroupChangeCallBack;
import com.obvifen.im.hx.Abs.HxGroupAbs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 **********************************************
 * 功      能: 环信群功能实现类
 **********************************************
 */
public class HxGroupImpl extends HxGroupAbs {
    private static final String Tag = HxGroupImpl.class.getSimpleName();

    @Override
    public Object createGroup(Map<Object, Object> map) {
        super.printMap(Tag,"createGroup",map);
        EMGroup result = null;
        try {
            // Every group is created with room for 200 members and the private style in which
            // members may invite others.
            EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
            option.maxUsers = 200;
            option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;

            // HxAllMembers is wrapped as a one-element array, so its whole string is passed as a
            // single member id. All four keys, HxGroupName, HxDesc, HxAllMembers and HxReason,
            // must be present, or null is returned.
            result = EMClient.getInstance().groupManager().createGroup(map.get("HxGroupName").toString(), map.get("HxDesc").toString(), new String[]{map.get("HxAllMembers").toString()}, map.get("HxReason").toString(), option);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void addUsersToGroup(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"addUsersToGroup",map);
            // The same single member from HxNewmembers is first added and then invited with a null
            // reason. If the add throws, the invite is skipped.
            EMClient.getInstance().groupManager().addUsersToGroup(map.get("HxGroupId").toString(),new String[]{map.get("HxNewmembers").toString()});
            EMClient.getInstance().groupManager().inviteUser(map.get("HxGroupId").toString(),new String[]{map.get("HxNewmembers").toString()},null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeUserFromGroup(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"removeUserFromGroup",map);
            // The member to remove is read from HxNewmembers, the same key addUsersToGroup uses.
            EMClient.getInstance().groupManager().removeUserFromGroup(map.get("HxGroupId").toString(),map.get("HxNewmembers").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void joinGroup(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"joinGroup",map);
            // joinGroup runs first, then applyJoinToGroup with a fixed reason text. The second
            // call is reached only when the first does not throw.
            EMClient.getInstance().groupManager().joinGroup(map.get("HxGroupId").toString());
            EMClient.getInstance().groupManager().applyJoinToGroup(map.get("HxGroupId").toString(), "求加入");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void leaveGroup(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"leaveGroup",map);
            EMClient.getInstance().groupManager().leaveGroup(map.get("HxGroupId").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyGroup(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"destroyGroup",map);
            EMClient.getInstance().groupManager().destroyGroup(map.get("HxGroupId").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getPublicGroupsFromServer(Map<Object, Object> map) {
        List<EMGroupInfo> result = null;
        try {
            super.printMap(Tag,"getPublicGroupsFromServer",map);
            // returns the public groups on the server, page by page
            List<EMGroupInfo> groups = new ArrayList<>();
            // Starting from a null cursor, each round asks for 20 entries and continues while the
            // returned cursor is non-empty. For example, pages of 20, 20 and 5 groups whose third
            // cursor is empty yield a list of 45.
            String cursor = null;
            do {
                EMCursorResult<EMGroupInfo> page = EMClient.getInstance().groupManager().getPublicGroupsFromServer(20, cursor);
                groups.addAll(page.getData());
                cursor = page.getCursor();
            } while (cursor != null && !cursor.isEmpty());
            // result is set only after the loop finishes, so a failure on any page returns null
            // and drops the groups already collected.
            result = groups;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void changeGroupName(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"changeGroupName",map);
            // HxChangedGroupName supplies the new name for the group in HxGroupId.
            EMClient.getInstance().groupManager().changeGroupName(map.get("HxGroupId").toString(), map.get("HxChangedGroupName").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getGroupFromServer(Map<Object, Object> map) {
        EMGroup result = null;
        try {
            super.printMap(Tag,"getGroupFromServer",map);
            result = EMClient.getInstance().groupManager().getGroupFromServer(map.get("HxGroupId").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void blockGroupMessage(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"blockGroupMessage",map);
            // blockGroupMessage and unblockGroupMessage below both need only HxGroupId.
            EMClient.getInstance().groupManager().blockGroupMessage(map.get("HxGroupId").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unblockGroupMessage(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"unblockGroupMessage",map);
            EMClient.getInstance().groupManager().unblockGroupMessage(map.get("HxGroupId").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void blockUser(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"blockUser",map);
            // blockUser and unblockUser take the target user from HxUserName, spelled with a
            // capital N unlike HxUsername in the friend calls.
            EMClient.getInstance().groupManager().blockUser(map.get("HxGroupId").toString(), map.get("HxUserName").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unblockUser(Map<Object, Object> map) {
        try {
            super.printMap(Tag,"unblockUser",map);
            EMClient.getInstance().groupManager().unblockUser(map.get("HxGroupId").toString(), map.get("HxUserName").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getBlockedUsers(Map<Object, Object> map) {
        List<String> result = null;
        try {
            super.printMap(Tag,"getBlockedUsers",map);
            // Returns the SDK's list of blocked user names for the group, or null on any failure.
            result = EMClient.getInstance().groupManager().getBlockedUsers(map.get("HxGroupId").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void addGroupChangeListener(EMGroupChangeCallBack.IEMGroupListener callBack) {
        // Listeners are kept through the static EMGroupChangeCallBack registry, and
        // removeGroupChangeListener passes the same reference back.
        EMGroupChangeCallBack.addListener(callBack);
    }

    @Override
    public void removeGroupChangeListener(EMGroupChangeCallBack.IEMGroupListener callBack) {
        EMGroupChangeCallBack.removeListener(callBack);
    }

    @Override
    public void loadAllGroups() {
        // Unlike the other methods here, this one logs no map and catches no exception.
        EMClient.getInstance().groupManager().loadAllGroups();
    }
}
