/*
 * Presenter that links the contacts screens (group list and search, member list, member
 * management) to the IContact model. Views are attached through the set*View methods, and each
 * view gets this presenter back. Model calls run through RxJavaUtil.run, with their subscriptions
 * gathered in mRxSubsMgr, while Realm results held in fields push changes to the views through
 * listeners. Create, add and kick show a loading dialog, call the server, save the returned groups
 * locally, then update the views along a tablet path or a phone path. mCurGroup and addMemberGroup
 * carry context between calls, and onDestroy unsubscribes and removes the database listeners.
 */
package com.obvifen.lib.homepage.contacts.presenter;

import android.support.annotation.NonNull;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.R;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.homepage.contacts.IContactsContract;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.contacts.model.impl.ContactImpl;
import com.obvifen.lib.homepage.contacts.model.interfaces.IContact;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.activity.BaseActivity;

import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ContactsPresenterImpl implements IContactsContract.Presenter {

    private static final String TAG = ContactsPresenterImpl.class.getSimpleName();

    /**
     * Fixed at construction. It picks the tablet or phone branch in switchSearchMode, createGroup,
     * addMember and createChatTo.
     */
    private boolean mIsTablet;
    private BaseActivity mActivity;
    private IContact mModel;
    /**
     * Every subscription started here is added to this manager, so a single unsubscribe in
     * onDestroy cancels all pending work.
     */
    private CompositeSubscription mRxSubsMgr; // RxJava 订阅管理器

    /**
     * Any of these views stays null until its setter is called, and several call sites check for
     * null before using them.
     */
    private IContactsContract.GroupView mGroupView; // 群列表与搜索视图
    private IContactsContract.MembersView mMembersView; // 群成员视图
    private IContactsContract.MembersMgrView mMembersMgrView; // 群成员管理视图

    /**
     * Set by both getMembers overloads. searchMemberInGroup and switchPickMode read it, so it must
     * be set before they are called.
     */
    private Group mCurGroup; // 群成员管理页 上下文群组
    /**
     * Set by onAnalogFabBtnClick, and cleared when pick mode is left, after a tablet add succeeds,
     * and in onDestroy. It is passed to every refreshMembers call.
     */
    private Group addMemberGroup; // 当前要添加成员的群，如果为null表示要创建群组


    // ------------------------ 整体基础 ------------------------ //

    private ContactsPresenterImpl(BaseActivity activity) {
        mActivity = activity;
        mIsTablet = DeviceUtil.isTablet(activity);

        // The manager must exist before any method adds a subscription to it.
        mRxSubsMgr = new CompositeSubscription();
        mModel = new ContactImpl(mActivity);
    }

    /**
     * The constructor is private, so bind is the only way to get a presenter, and each call makes
     * a new one with its own model and subscription manager.
     */
    public static ContactsPresenterImpl bind(@NonNull BaseActivity activity) {
        return new ContactsPresenterImpl(activity);
    }

    @Override
    public void setGroupView(@NonNull IContactsContract.GroupView view) {
        // Each setter also calls setPresenter, so the view can call back into this instance.
        mGroupView = view;
        mGroupView.setPresenter(this);
    }

    @Override
    public void setMembersView(@NonNull IContactsContract.MembersView view) {
        mMembersView = view;
        mMembersView.setPresenter(this);
    }

    @Override
    public void setMembersMgrView(@NonNull IContactsContract.MembersMgrView view) {
        mMembersMgrView = view;
        mMembersMgrView.setPresenter(this);
    }

    // ------------------------ FragGroup ****** ------------------------ //

    @Override
    public void searchMember(String keywords) {
        // Results go to the group view's search list, and any error is shown to the user as a tip
        // with its message.
        mRxSubsMgr.add(RxJavaUtil.run(mModel.searchMember(keywords), new Subscriber<RealmList<Member>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mActivity.showTips(e.getMessage());
            }

            @Override
            public void onNext(RealmList<Member> members) {
                mGroupView.refreshSearchList(members);
            }
        }));
    }

    /**
     * 功能描述：仅搜索当前群组中的用户
     * <p>
     * <p>────────────────────────────────────<br>
     *
     * @param keywords 关键字
     * @return void
     */
    @Override
    public void searchMemberInGroup(String keywords) {
        // Filters locally with case-sensitive String.contains: "Li" matches "Lily" but not "lily",
        // and empty keywords match every member. This reads mCurGroup without checking it, so a
        // group must have been loaded first.
        List<Member> list = new ArrayList<>();

        RealmList<Member> members = mCurGroup.getMembers();
        for (Member item : members) {
            if (item.getUsername().contains(keywords))
                list.add(item);
        }

        mMembersView.refreshMembers(mCurGroup, list, addMemberGroup);
    }

    @Override
    public void initGroups() {
        // Live results that are still loaded and valid are reused and rendered at once. Otherwise
        // a new query is made, and in that branch the views are refreshed only from its listener.
        if (mGroups != null && mGroups.isLoaded() && mGroups.isValid()) {
            mGroupView.refreshGroup(sortGroup(mGroups));

        } else {
            mGroups = mModel.getAllGroups();

            // This one listener feeds both the group view and the management view, and it stays
            // attached until removeDBListener clears it.
            mGroups.addChangeListener(new RealmChangeListener<RealmResults<Group>>() {
                @Override
                public void onChange(RealmResults<Group> results) {
                    if (results.isValid()) {
                        LogMan.writeToSdCard(TAG, "Group List Updated");

                        Map<String, List<Group>> groupMap = sortGroup(results);

                        if (mGroupView != null)
                            mGroupView.refreshGroup(groupMap);
                        if (mMembersMgrView != null)
                            mMembersMgrView.initGroup(groupMap);
                    }
                }
            });
        }
    }

    /**
     * The results are kept in fields so their listeners stay attached and can be removed in
     * removeDBListener.
     */
    private RealmResults<Group> mGroups;
    private RealmResults<Member> mAllMembers; // 所有联系人查询结果，保持强引用

    // ------------------------ FragMembers**** ------------------------ //

    /**
     * 功能描述：获取指定群中的用户
     * <p>
     * <p>────────────────────────────────────<br>
     *
     * @param groupId
     * @return void
     */
    @Override
    public void getMembers(String groupId) {
        mRxSubsMgr.add(RxJavaUtil.run(mModel.getGroup(groupId, true, false),
                new Action1<Group>() {
                    @Override
                    public void call(Group group) {
                        // Groups that RealmMan.isValid rejects are ignored, so the views keep
                        // their previous state.
                        if (RealmMan.isValid(group)) {
                            mCurGroup = group;
                            if (mMembersView != null)
                                mMembersView.refreshMembers(mCurGroup, mCurGroup.getMembers(), addMemberGroup);

                            if (mMembersMgrView != null)
                                mMembersMgrView.initLockedMembers(mCurGroup.getMembers());
                        }
                    }
                }, false));
    }

    @Override
    public void getMembers(Group group) {

        if (group == null) { // 获取所有联系人
            final RealmResults<Member> members = mModel.getAllMembers();
            mAllMembers = members;

            // The listener removes itself after its first call, so the all-contacts list is
            // refreshed once and later database changes do not reach the view.
            members.addChangeListener(new RealmChangeListener<RealmResults<Member>>() {
                @Override
                public void onChange(RealmResults<Member> element) {
                    if (element.isValid())
                        mMembersView.refreshMembers(null, element, addMemberGroup);

                    members.removeChangeListener(this);
                }
            });

        } else { // 获取指定群的联系人
            // A known group is rendered at once from its member list, with no query.
            mCurGroup = group;

            mMembersView.refreshMembers(mCurGroup, mCurGroup.getMembers(), addMemberGroup);
        }
    }

    @Override
    public void switchPickMode(boolean isPicked) {
        if (isPicked) {
            if (mMembersView != null)
                mMembersView.switchPickMode(true);

            // Reloads members for the current group, or all contacts when mCurGroup is null, after
            // switching the view into pick mode.
            getMembers(mCurGroup);

        } else {
            // Leaving pick mode drops the target group, so a later pick starts as group creation.
            addMemberGroup = null;
            if (mGroupView != null)
                mGroupView.switchCreateMode(false);
        }
    }

    @Override
    public void switchSearchMode(boolean inSearch) {
        // Search mode is forwarded only on tablets.
        if (mIsTablet && mMembersView != null)
            mMembersView.switchSearchMode(inSearch);
    }

    /**
     * 功能描述：创建群组。
     * <p>
     * <p>────────────────────────────────────<br>
     *
     * @param name 组名
     * @return void
     */
    @Override
    public void createGroup(String name, String teachers, String students) {
        mActivity.showLoadingDialog();

        mRxSubsMgr.add(RxJavaUtil.run(
                mModel.createGroup(name, teachers, students),
                new Subscriber<List<Group>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        // The flag is set only on tablets, after the server reply, and every
                        // failure path resets it.
                        LibCommonUtil.isCreatingGroup = false;

                        mActivity.dismissLoadingDialog();
                        mActivity.showTips(error.getMessage());
                    }

                    @Override
                    public void onNext(final List<Group> list) {
                        LogMan.writeToSdCard(TAG, "Group Created success in Server");
                        if (mIsTablet) LibCommonUtil.isCreatingGroup = true;

                        // Uses the overload without tips, so this path neither dismisses the
                        // dialog nor shows a tip. onSuccess then opens the chat for the first
                        // group the server returned.
                        saveGroupsAsync(list, new RealmMan.OnUpdateCallback() {

                                    @Override
                                    public void onSuccess() {
                                        LogMan.writeToSdCard(TAG, "Group update in DB");

                                        if (mIsTablet) {
                                            mGroupView.switchCreateMode(false);
                                            mMembersView.switchPickMode(false); // 退出创建模式
                                        }

                                        createChatTo(list.get(0));
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        LibCommonUtil.isCreatingGroup = false;

                                        mActivity.dismissLoadingDialog();
                                        mActivity.showTips(error.getMessage());
                                    }
                                }
                        );
                    }
                }));
    }

    @Override
    public void onAnalogFabBtnClick(Group group) {
        // Records the group to add members to (null means a new group will be created), then shows
        // an empty member view for picking.
        addMemberGroup = group;
        mGroupView.onAnalogFabBtnClick();
        mMembersView.showEmptyView();
    }

    /**
     * 功能描述：新增群成员。
     * <p>
     * <p>────────────────────────────────────<br>
     *
     * @param groupId   群id
     * @param teachers  可空
     * @param students 可空
     * @return void
     */
    @Override
    public void addMember(String groupId, String teachers, String students) {
        mActivity.showLoadingDialog();

        mRxSubsMgr.add(RxJavaUtil.run(
                mModel.addMember(groupId, teachers, students),
                new Subscriber<List<Group>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        mActivity.dismissLoadingDialog();
                        mActivity.showTips(error.getMessage());
                    }

                    @Override
                    public void onNext(List<Group> list) {
                        // The overload with tips dismisses the dialog and shows the "added" tip as
                        // soon as saveGroups is called, separately from this callback.
                        saveGroupsAsync(list, new RealmMan.OnUpdateCallback() {
                            @Override
                            public void onSuccess() {

                                if (mIsTablet) {
                                    mMembersView.addGroupMemberSuccess();
                                    if (RealmMan.isValid(addMemberGroup)) {
                                        // Posts an event asking for the avatar tied to the group's
                                        // ease id to be refreshed, with an empty string as the
                                        // first argument.
                                        EventBusUtil.post(
                                                GroupEvent.build()
                                                        .refreshAvatar("", addMemberGroup.getEaseId()));
                                    }

                                    addMemberGroup = null;

                                } else {
                                    // On phones, null is passed, whereas createChatTo passes a
                                    // group to mean going to that group's chat.
                                    mMembersMgrView.groupModified(null);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                mActivity.showTips(error.getMessage());
                            }
                        }, mActivity.getString(R.string.tips_members_added));
                    }
                }));
    }

    /**
     * 功能描述：踢成员出群。
     * <p>
     * <p>────────────────────────────────────<br>
     *
     * @param groupId  群id
     * @param teachers 可空
     * @param students 可空
     * @return void
     */
    @Override
    public void kickMember(final String groupId, String teachers, String students) {
        mActivity.showLoadingDialog();

        mRxSubsMgr.add(RxJavaUtil.run(
                mModel.kickMember(groupId, teachers, students),
                new Subscriber<List<Group>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        mActivity.dismissLoadingDialog();
                        mActivity.showTips(error.getMessage());
                    }

                    @Override
                    public void onNext(List<Group> list) {
                        saveGroupsAsync(list, new RealmMan.OnUpdateCallback() {
                            @Override
                            public void onSuccess() {
                                // Tells the member view which group lost members, using the id
                                // captured from the method parameter.
                                mMembersView.kickMemberSuccess(groupId);
                            }
                        }, mActivity.getString(R.string.tips_members_kicked));
                    }
                }));
    }

    @Override
    public void updateGroupList() {
    }

    // ------------------------------------------------------------------------------------------------

    /**
     * 保存组到本地数据库，并提示
     *
     * @param list
     */
    private void saveGroupsAsync(List<Group> list, RealmMan.OnUpdateCallback callback, String tips) {
        // The dialog is dismissed and the tip shown right after saveGroups is called. Completion
        // of the save is reported only through the callback.
        mModel.saveGroups(list, callback);

        mActivity.dismissLoadingDialog();
        mActivity.showTips(tips);
    }

    private void saveGroupsAsync(List<Group> list, RealmMan.OnUpdateCallback callback) {
        mModel.saveGroups(list, callback);
    }

    /**
     * Tablets open the chat inside the member view, and phones hand the group to the management
     * view.
     */
    private void createChatTo(Group group) {
        if (mIsTablet) {
            mMembersView.chatToGroup(group);
        } else {
            // 成员管理页面中，表示要跳转到聊天页面
            mMembersMgrView.groupModified(group);
        }
    }

    /**
     * 功能描述：对群进行分类。分为：同班同学、群组
     * <p>
     * <p>────────────────────────────────────<br>
     *
     * @param groups
     * @return java.util.Map<String, List<com.obvifen.lib.homepage.contacts.model.Group>></>
     */
    private Map<String, List<Group>> sortGroup(List<Group> groups) {
        // Groups are split by type while keeping their input order; for example, types CLASS,
        // COMMON, CLASS give a CLASS list of two and a COMMON list of one. Other types are
        // dropped, and both keys are always present, even when empty.
        Map<String, List<Group>> groupMap = new HashMap<>();
        List<Group> classDatas = new ArrayList<>();
        List<Group> groupDatas = new ArrayList<>();

        for (Group group : groups) {
            String type = group.getType();
            switch (type) {
                case "CLASS":
                    classDatas.add(group);
                    break;
                case "COMMON":
                    groupDatas.add(group);
                    break;
            }
        }

        groupMap.put("CLASS", classDatas);
        groupMap.put("COMMON", groupDatas);

        return groupMap;
    }

    // ------------------------------------------------------------------------------------------------

    @Override
    public void onDestroy() {
        // Clears the add target first, then cancels all subscriptions, then detaches all database
        // listeners.
        addMemberGroup = null;

        mRxSubsMgr.unsubscribe();

        removeDBListener();
    }

    private void removeDBListener() {
        // removeChangeListeners drops every listener on each object, including the self-removing
        // all-contacts one if it has not fired yet.
        if (mGroups != null) mGroups.removeChangeListeners();
        if (mAllMembers != null) mAllMembers.removeChangeListeners();
        if (mCurGroup != null) mCurGroup.removeChangeListeners();
    }
}
