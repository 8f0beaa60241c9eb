/*
 * Keeps process-wide in-memory lookup tables of groups, group members and users, each indexed by
 * an easeId and by a plain id. Every table is a static field, so all callers of getInstance share
 * the same data. Adding writes to one table only. Removing a group or member by either key also
 * drops its entry in the sibling table, using getId or getEaseId on the cached object. Callers
 * that want both keys must therefore add under both. Lookups return null for unknown keys.
 */
package com.obvifen.lib.util;

import android.support.v4.util.ArrayMap;

import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.user.login.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupUtil {

    private static final String TAG = GroupUtil.class.getSimpleName();

    /**
     * group列表的缓存
     */
    private static List<Group> lists = new ArrayList<>();

    /**
     * easeIds and groupIds hold the same Group objects under their two keys; the two group removal
     * methods keep them in step.
     */
    private static Map<String, Group> easeIds = new ArrayMap<>();
    private static Map<String, Group> groupIds = new ArrayMap<>();
    /**
     * Member counterpart of the two group maps, kept in step the same way by removeMemberByEaseId
     * and removeMemberById.
     */
    private static Map<String, Member> easeIdMembers = new ArrayMap<>();
    private static Map<String, Member> groupIdMembers = new ArrayMap<>();
    /**
     * The user maps are independent of each other: no method removes a single user, and clear
     * empties easeIdUsers but leaves idUsers as it is.
     */
    private static Map<String, User> easeIdUsers = new ArrayMap<String, User>();
    private static Map<String, User> idUsers = new ArrayMap<String, User>();
    /**
     * group成员的缓存
     */
    private static List<Member> members = new ArrayList<>();

    private static GroupUtil instances;

    /**
     * Lazily creates the one instance; it holds no state of its own, since every table is static.
     */
    public static synchronized GroupUtil getInstance() {
        if (instances == null) {
            synchronized (TAG) {
                if (instances == null) {
                    instances = new GroupUtil();
                }
            }
        }
        return instances;
    }

    /**
     * 根据环信id获取group
     *
     * @param easeId
     * @return
     */
    public Group getGroupByEaseId(String easeId) {
        // containsKey followed by get gives null both for a missing key and for a key mapped to
        // null.
        return easeIds.containsKey(easeId) ? easeIds.get(easeId) : null;
    }

    /**
     * 移除group
     *
     * @param easeId
     */
    public void removeGroupByEaseId(String easeId) {
        // Looks up the group first so its own id can remove the groupIds entry; the easeIds entry
        // is removed even when no group was cached.
        Group group = getGroupByEaseId(easeId);
        if (group != null) {
            groupIds.remove(group.getId());
        }
        easeIds.remove(easeId);
    }

    /**
     * 根据groupId移除
     *
     * @param id
     */
    public void removeGroupById(String id) {
        Group group = getGroupByGroupId(id);
        if (group != null) {
            easeIds.remove(group.getEaseId());
        }
        groupIds.remove(id);
    }

    public void removeMembers(String ids) {
        // Splits a comma-separated list, so "7,9" removes members 7 and 9 from both member maps;
        // String.split drops trailing empty entries.
        String[] id = ids.split(",");
        for (String s : id) {
            removeMemberById(s);
        }
    }

    /**
     * 根据groupId获取group
     */
    public Group getGroupByGroupId(String id) {
        return groupIds.containsKey(id) ? groupIds.get(id) : null;
    }

    /**
     * 新增
     *
     * @param easeId
     * @param group
     */
    public void addGroupByEaseId(String easeId, Group group) {
        // Writes only easeIds; for removeGroupById to find this group as well, it must also be
        // added with addGroupById under its id.
        easeIds.put(easeId, group);
    }

    public void addGroupById(String id, Group group) {
        groupIds.put(id, group);
    }

    public void addMemberByEaseId(String easeId, Member member) {
        easeIdMembers.put(easeId, member);
    }

    public void addMemberById(String id, Member member) {
        groupIdMembers.put(id, member);
    }

    /**
     * 移除群成员
     *
     * @param easeId
     */
    public void removeMemberByEaseId(String easeId) {
        // The sibling entry is found through the cached member's id before the easeId entry is
        // removed; an unknown easeId only attempts the one removal.
        Member mem = getMemberByEaseId(easeId);
        if (mem != null) {
            groupIdMembers.remove(mem.getId());
        }
        easeIdMembers.remove(easeId);
    }

    public void removeMemberById(String id) {
        Member mem = getMemberById(id);
        if (mem != null) {
            easeIdMembers.remove(mem.getEaseId());
        }
        groupIdMembers.remove(id);
    }

    /**
     * 根据环信id获取member
     *
     * @param easeId
     * @return
     */
    public Member getMemberByEaseId(String easeId) {
        return easeIdMembers.containsKey(easeId) ? easeIdMembers.get(easeId) : null;
    }

    public Member getMemberById(String id) {
        return groupIdMembers.containsKey(id) ? groupIdMembers.get(id) : null;
    }

    /**
     * 清空group、member及环信id对应的user缓存
     */
    public void clear() {
        easeIds.clear();
        groupIds.clear();
        easeIdMembers.clear();
        groupIdMembers.clear();
        easeIdUsers.clear();
    }

    /**
     * 根据环信id获取user
     *
     * @param easeId
     * @return
     */
    public User getUserByEaseId(String easeId) {
        return easeIdUsers.containsKey(easeId) ? easeIdUsers.get(easeId) : null;
    }

    /**
     * 根据id获取user
     *
     * @param id
     * @return
     */
    public User getUserById(String id) {
        return idUsers.containsKey(id) ? idUsers.get(id) : null;
    }

    public void addUserByEaseId(String easeId, User user) {
        easeIdUsers.put(easeId, user);
    }

    public void addUserById(String id, User user) {
        idUsers.put(id, user);
    }
}
