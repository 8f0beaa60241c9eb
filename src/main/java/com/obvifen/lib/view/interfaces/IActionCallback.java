/*
 * Callback a contacts screen uses for group-chat actions: toggling member-picking mode, picking or
 * unpicking members, adding members to a group, reporting that the add succeeded, and opening a
 * chat.
 */
package com.obvifen.lib.view.interfaces;

import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;

public interface IActionCallback {

    /**
     * 切换群聊人员选择状态
     * @param enableGroupMemberPicker  true为群聊人员选择模式
     */
    void switchGroupCreateMode(boolean enableGroupMemberPicker);

    /**
     * 群聊中，选择群成员
     * @param isClicked true选中
     */
    void pickGroupMember(Member member,boolean isClicked);

    /**
     * 群聊成功，添加群成员
     */
    void addGroupMember(Group groupInfo);
    /**
     * 群聊成功，添加群成员
     */
    void addGroupMemberSuccess();
    /**
     * 聊天
     */
    void chatTo(Group groupInfo, Member memberInfo);
}
