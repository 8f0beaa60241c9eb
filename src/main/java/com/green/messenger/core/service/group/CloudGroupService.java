package com.green.messenger.core.service.group;

import com.green.messenger.core.service.event.GroupCallback;
import com.green.messenger.core.service.event.GroupChangeCallback;
import com.green.messenger.model.Group;

import java.util.List;

/**
 * 描述：群组服务接口
 */
public interface CloudGroupService {

    /**
     * 描述：获取用户群列表
     * @param callback      回调器
     */
    void getGroups(GroupCallback callback);

    /**
     * 描述：获取群组信息
     * @param id            群组id
     * @param callback      回调器
     */
    void getGroupInfo(String id, GroupCallback callback);

    /**
     * 描述：创建群
     * @param group             群信息
     * @param callback          回调器
     */
    void create(Group group, GroupCallback callback);

    /**
     * 描述：逐个添加群成员
     * @param groupId           群id
     * @param members           成员列表
     * @param callback          回调器
     */
    void addMember(String groupId, List<String> members, GroupChangeCallback callback);

    /**
     * 描述：删除群成员
     * @param groupId           群id
     * @param members           成员列表
     * @param callback          回调器
     */
    void removeMember(String groupId, List<String> members, GroupChangeCallback callback);

    /**
     * 描述：退群
     * @param groupId           群id
     * @param callback          回调器
     */
    void exit(String groupId, GroupChangeCallback callback);

    /**
     * 描述：解散群
     * @param groupId           群id
     * @param callback          回调器
     */
    void destroy(String groupId, GroupChangeCallback callback);

    /**
     * 描述：更改群名称
     * @param groupId           群id
     * @param groupDesc         群名称
     * @param callback          回调器
     */
    void updateName(String groupId, String groupDesc, GroupChangeCallback callback);

}
