package com.obvifen.lib.view.interfaces;

import android.os.Bundle;

/**
 * Set through BaseFragment.setFragmentActionListener. The host switches views when a fragment
 * asks.
 */
public interface IFragmentActionCallback {

    /**
     * 查询群成员
     * @param groupId 群id
     * @param groupName 群名称
     */
    void showGroupMemberView(int groupId, String groupName);

    /**
     * 添加群成员之搜索界面
     * @param searchType 搜索类型
     */
    void showSearchGroupMember(int searchType,Bundle bundle);

    /**
     * 无搜索内容的空界面
     */
    void showNoInfoView();

    /**
     * 切换tab
     * @param selected position
     */
    void changePageById(int selected);
}
