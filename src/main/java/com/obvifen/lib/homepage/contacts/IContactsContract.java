/*
 * Declares one Presenter shared by three view interfaces, GroupView, MembersMgrView and
 * MembersView, each typed to it through IBaseView. The presenter receives its views through three
 * separate setters rather than a single argument, so one presenter instance can be wired to all
 * three views at once.
 */
package com.obvifen.lib.homepage.contacts;

import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.presenter.IBasePresenter;
import com.obvifen.lib.view.interfaces.IBaseView;

import java.util.List;
import java.util.Map;

public interface IContactsContract {
    interface GroupView extends IBaseView<Presenter> {
        void refreshGroup(Map<String, List<Group>> data);

        void onAnalogFabBtnClick();

        void switchCreateMode(boolean isOpenCreate);

        void refreshSearchList(List<Member> members);
    }

    interface MembersMgrView extends IBaseView<Presenter> {
        void initGroup(Map<String, List<Group>> groups);

        void initLockedMembers(List<Member> data);

        void groupModified(Group groupLock);
    }

    interface Presenter extends IBasePresenter {
        void initGroups();
        /**
         * Overloaded: one form takes a whole Group, the other a bare id string.
         */
        void getMembers(Group group);

        void getMembers(String id);

        void addMember(String id, String targetId, String name);

        void createGroup(String groupName, String gType, String teacherId);

        void searchMember(String key);

        void kickMember(String groupId, String targetId, String type);

        /**
         * Takes the Group the action applies to, while GroupView's onAnalogFabBtnClick takes no
         * argument.
         */
        void onAnalogFabBtnClick(Group group);

        void setMembersView(MembersView testView);

        void setGroupView(GroupView groupView);

        /**
         * switchSearchMode and switchPickMode mirror MembersView's methods of the same names and
         * boolean flag.
         */
        void switchSearchMode(boolean open);

        void switchPickMode(boolean open);

        void updateGroupList();

        void setMembersMgrView(MembersMgrView localTestView);

        void searchMemberInGroup(String key);
    }

    interface MembersView extends IBaseView<Presenter> {
        void refreshMembers(Group currentGroup, List<Member> members, Group targetGroup);

        void switchSearchMode(boolean open);

        void switchPickMode(boolean open);

        void showEmptyView();

        void addGroupMemberSuccess();

        void chatToGroup(Group g);

        void kickMemberSuccess(String id);
    }

}
