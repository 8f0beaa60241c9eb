/*
 * Group management contract. It covers loading, fetching, creating and destroying groups, changing
 * membership, blocking members or group messages, and registering change listeners. Apart from
 * loadAllGroups and the two listener methods, every operation takes a Map<Object,Object> of
 * arguments. HxGroupAbs declares key constants for these maps.
 */
package com.obvifen.im.interfaces;

import com.obvifen.im.event.EMGroupChangeCallBack;

import java.util.Map;

/**
 * 群相关接口
 */

public interface IGroup {

    /**
     * The only operation with no argument map and no result.
     */
    void loadAllGroups();


    Object getGroupFromServer(Map<Object, Object> obj);


    Object getPublicGroupsFromServer(Map<Object, Object> obj);

    /**
     * 创建群
     *
     * @param obj --> EMessage.EMGroup
     */
    Object createGroup(Map<Object, Object> obj);


    void destroyGroup(Map<Object, Object> obj);

    /**
     * 添加群成员
     *
     * @param obj --> EMessage.EMGroup
     */
    void addUsersToGroup(Map<Object, Object> obj);


    void removeUserFromGroup(Map<Object, Object> obj);


    void joinGroup(Map<Object, Object> obj);

    /**
     * 离开群
     *
     * @param obj --> EMessage.EMGroup
     */
    void leaveGroup(Map<Object, Object> obj);


    Object getBlockedUsers(Map<Object, Object> obj);


    /**
     * blockUser and unblockUser act on a member of the group, while blockGroupMessage and
     * unblockGroupMessage act on the group's messages.
     */
    void blockUser(Map<Object, Object> obj);


    void unblockUser(Map<Object, Object> obj);


    void changeGroupName(Map<Object, Object> obj);


    void blockGroupMessage(Map<Object, Object> obj);


    void unblockGroupMessage(Map<Object, Object> obj);

    /**
     * A listener added here stays registered until it is passed to removeGroupChangeListener,
     * because this interface has no clear method.
     */
    void addGroupChangeListener(EMGroupChangeCallBack.IEMGroupListener groupChangeListener);


    void removeGroupChangeListener(EMGroupChangeCallBack.IEMGroupListener groupChangeListener);


}
