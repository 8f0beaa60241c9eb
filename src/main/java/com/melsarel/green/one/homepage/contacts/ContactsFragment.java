/*
 * Shows the members of one group, or of all groups, as a list and lets the user open a member's
 * profile, start the group chat, or pick members to add or kick, with separate paths for tablet
 * and phone. A presenter feeds data in through refreshMembers, showEmptyView and the success
 * callbacks, while search bar actions go back to the presenter and clicks go to the presenter or
 * to iActionCallback. mCurGroup, mCurEaseId and mDatas are shared state: refreshMembers and init
 * set them, group events compare against them, and item clicks index mDatas by adapter position.
 * setListener and init use the adapter built in setValue, so setValue must run before them, and
 * the bus registration made in init is dropped in onDestroyView.
 */
package com.melsarel.green.one.homepage.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.event.UpdateAvatarEvent;
import com.obvifen.lib.event.UpdateMemberEvent;
import com.obvifen.lib.homepage.contacts.IContactsContract;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.contacts.model.SysCmdGroup;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.GroupListenerDialog;
import com.obvifen.lib.view.SearchBar;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.MemberAdapter;
import com.melsarel.green.one.util.GroupUtil;
import com.melsarel.green.one.util.SystemUtil;
import com.melsarel.green.one.view.UserDetailDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人: 群列表下的成员列表
 */
public class ContactsFragment extends BaseFragment
        implements IContactsContract.MembersView, BaseViewHolder.OnItemClick, View.OnClickListener, SearchBar.OnAction {
    private static final String TAG = ContactsFragment.class.getSimpleName();
    private View mViewEmpty;
    private RelativeLayout mLyBaseView;
    private SearchBar mSearchBar;
    private View mViewSearchBar;
    private RecyclerView mRvList;
    private MemberAdapter mAdapter;
    /**
     * True while the list is used to pick members: item clicks then pick rows instead of opening a
     * profile, and the menu action kicks the picked users.
     */
    private boolean mInPickMode;
    /**
     * Group being shown; null stands for the all-members list, as the title logic in
     * refreshMembers shows.
     */
    private Group mCurGroup;
    /**
     * Id matched against the id carried by group events, to tell whether an event concerns the
     * shown group.
     */
    private String mCurEaseId;
    /**
     * Rows last given to the adapter; onItemClick reads it by adapter position, so it must match
     * what the adapter displays.
     */
    private List<Member> mDatas;
    private RelativeLayout mSearchNoInfo;
    private View mViewCover;

    private CustomToast mToast;
    private IContactsContract.Presenter mPresenter; //数据代理类

    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(IContactsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String msg) {
        // Created on first use and reused, so repeated tips go through one toast instance.
        if (mToast == null) {
            mToast = new CustomToast(getMainContext());
        }
        mToast.showShort(msg);
    }

    /**
     * 刷新成员列表
     * @param group
     * @param members
     * @param addMemberGroup
     */
    @Override
    public void refreshMembers(Group group, List<Member> members, Group addMemberGroup) {
        // Jumps back to the top before the rows change, so a shorter new list is not viewed from
        // an old offset.
        mRvList.scrollToPosition(0);
        mCurGroup = group;
        // The id is only updated when RealmMan.isValid accepts the group, so a null group leaves
        // the previous id in place.
        if (RealmMan.isValid(mCurGroup)) {
            mCurEaseId = mCurGroup.getEaseId();
        }
        boolean inSearchMode = mSearchBar.inSearchMode();    //搜索模式
        // An empty search result only shows the no-info view and keeps the old rows, title and
        // mDatas; outside search mode an empty or null list is still passed to the adapter.
        if (inSearchMode && (members == null || members.size() <= 0)) {
            mSearchNoInfo.setVisibility(View.VISIBLE);
        } else {
            mDatas = members;
            mAdapter.setGroup(mCurGroup, inSearchMode);
            mAdapter.setAddMemberGroup(addMemberGroup);
            mAdapter.refreshList(mDatas);    //刷新成员
            if (group == null) {
                setTopTitle(getMainContext().getString(R.string.str_all_members));
            } else {
                setTopTitle(group.getGroupName());
            }
            mViewEmpty.setVisibility(View.GONE);
            mSearchNoInfo.setVisibility(View.GONE);
        }
    }
    
    /**
     * 切换挑选模式
     *
     * @param isPicked
     */
    @Override
    public void switchPickMode( boolean isPicked) {
        mInPickMode = isPicked;
        // The host is told first so that its own create-group controls follow the same mode.
        if (iActionCallback != null) {
            iActionCallback.switchGroupCreateMode(isPicked);
        }
        if (isPicked) {
            switchImgRightVisible(View.GONE);    //隐藏聊天按钮
        } else {
            switchImgRightVisible(View.VISIBLE);    //显示聊天按钮
        }
        // On tablets pick mode pushes the list down by 15 dp, converted to pixels for this screen,
        // and leaving pick mode resets the margin to 0.
        if (isTablet()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLyBaseView.getLayoutParams();
            if (isPicked) {
                layoutParams.topMargin = ScreenUtil.dip2px(getMainContext(), 15.0F);
            } else {
                layoutParams.topMargin = 0;
            }
            mLyBaseView.setLayoutParams(layoutParams);
        }
        
        // Picks are cleared on every switch, so entering or leaving pick mode always starts with
        // no member selected.
        mAdapter.cleanPickedUsers();
        mAdapter.setPickMode(isPicked);
    }

    @Override
    public void switchSearchMode(boolean inSearch) {
        mViewCover.setVisibility(inSearch ? View.VISIBLE : View.GONE);
    }

    /**
     * 聊天
     * @param group
     */
    @Override
    public void chatToGroup(Group group) {
        Log.d(getLogTag(), "group === " + (group == null ? "null" : "not null"));
        // Tablets let the host open the chat next to the list; phones start the chat screen and
        // close this activity, and that path reads group, so it needs a non-null group.
        if (isTablet()) {    //平板
            if (iActionCallback != null) {
                iActionCallback.chatTo(group, null);
            }
        } else {    //手机
            SystemUtil.startChat(getMainContext(), group.getEaseId(), 2, group.getGroupName());
            getMainContext().finish();
        }
    }

    /**
     * 添加群成员成功
     */
    @Override
    public void addGroupMemberSuccess() {
        // The adapter leaves pick mode here as well as inside switchPickMode, and the host is told
        // only after the picks are cleared.
        mAdapter.setPickMode(false);    //退出
        switchPickMode(false);    //退出
        if (iActionCallback != null) {
            iActionCallback.addGroupMemberSuccess();
        }
    }

    /**
     * 踢出用户成功
     * @param groupId
     */
    @Override
    public void kickMemberSuccess(String groupId) {
        // After a kick, a tablet moves to the current group's chat, while a phone closes this
        // screen.
        if (isTablet()) {
            chatToGroup(mCurGroup);
        } else {
            getMainContext().finish();
        }
    }

    /**
     * 显示空View
     */
    @Override
    public void showEmptyView() {
        mViewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * 成员点击响应
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            // Position comes from the adapter, so it is only valid while mDatas is the list the
            // adapter shows.
            Member member = mDatas.get(position);

            // The keyboard is closed first so that a dialog or new screen is not covered by it.
            ScreenUtil.closeKeyboard(getMainContext(), mSearchBar);
            if (mInPickMode) {
            	
            	// The user cannot pick themselves.
            	if (LibSystemUtil.isMyself(getMainContext(), member.getId())) {
					return ;
				}
            	
                // Members already in the target group are ignored, so only new members can be
                // picked.
                List<String> memberIds = mAdapter.getHasAlreadyExistMemberIds();
                //已存在于Group内者
                if (memberIds != null && memberIds.size() > 0 && memberIds.contains(member.getId())) {
                    return;
                }
                if (iActionCallback != null) {
                    // The adapter updates this row's pick state, and its return value is forwarded
                    // with the member to the host.
                    iActionCallback.pickGroupMember(member,mAdapter.pick(position,member));
                }
            } else {
                if (isTablet()) {    //平板
                    // On tablets the profile opens as a dialog built from the member id under the
                    // key "user", and that dialog reports its actions to the same host callback.
                    Bundle bundle = new Bundle();
                    bundle.putString("user", mDatas.get(position).getId());
                    UserDetailDialog dialog=new UserDetailDialog(getMainContext(), R.style.dialog_transparent,bundle,true);
                    dialog.setActionCallback(iActionCallback);
                    dialog.show();
                } else {    //手机
                    SystemUtil.startMyZone(getMainContext(),
                            mDatas.get(position).getEaseId(),
                            mDatas.get(position).getId(),
                            mDatas.get(position).getUserType(),
                            member.getAvatarUrl());
                }
            }
        } catch (IllegalStateException e) {
            // Reading a member can throw IllegalStateException; the click then shows the
            // member-not-exist tip instead of crashing.
            e.printStackTrace();
            showTips(getMainContext().getString(R.string.tips_member_not_exist));
        }
    }

    /**
     * Lets the host set a member's pick state; the row is found with indexOf, so the member must
     * be equal to an entry of mDatas.
     */
    public void pick(Member member, boolean picked) {

        mAdapter.pick(mDatas.indexOf(member),member,picked);
    }

    private void setTopTitle(String title) {
        // Only tablets show a title for this list.
        if (isTablet()) {    //平板状态下
            setTitle(title);
        }
    }

    /**
     * 搜索响应
     * @param keywords
     */
    @Override
    public void onSearch(CharSequence keywords) {
        mPresenter.searchMemberInGroup(keywords.toString());
    }

    /**
     * 切换搜索Mode
     *
     * @param show
     */
    @Override
    public void switchSearch(boolean show) {
        // Entering search needs nothing here, since results arrive through onSearch and
        // refreshMembers; passing null as the add-member group clears it in the adapter.
        if (!show && mCurGroup != null) {
            // Leaving search reloads the full member list of the current group, when one is set.
            refreshMembers(mCurGroup, mCurGroup.getMembers(), null);
        }
    }

    /**
     * 清空响应
     */
    @Override
    public void onClean() {
        mSearchNoInfo.setVisibility(View.GONE);
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void setView(View rootView) {
        mViewCover = rootView.findViewById(R.id.view_cover);
        mViewSearchBar = rootView.findViewById(R.id.view_search_bar);
        mSearchBar = (SearchBar) rootView.findViewById(R.id.search_bar);

        mLyBaseView = (RelativeLayout) rootView.findViewById(R.id.lly_base_view);
        mViewEmpty = rootView.findViewById(R.id.view_empty);
        mRvList = (RecyclerView) rootView.findViewById(R.id.list);
        mSearchNoInfo = (RelativeLayout) rootView.findViewById(R.id.rly_no_info);
    }

    @Override
    public void setValue() {
        // Tablets hide the back button and show a send-message button; phones show this fragment's
        // own search bar.
        if (isTablet()) {
            switchImgBackVisible(View.GONE);
            setImgRight(R.drawable.selector_btn_send_msg, View.VISIBLE);
        } else {
            mViewSearchBar.setVisibility(View.VISIBLE);
            mSearchBar.setHintType(10002);
        }
        // A fresh empty list is given to the adapter, so mDatas and the adapter start on the same
        // rows.
        mDatas = new ArrayList<Member>();    //成员数据集合
        mAdapter = new MemberAdapter(getMainContext(), mDatas, R.layout.item_member);    //初始化成员适配器
        ViewUtil.bindAdapter(getMainContext(), mRvList, mAdapter, false);    //绑定列表适配器
    }

    @Override
    public void setListener() {
        mViewCover.setOnClickListener(this);
        mAdapter.setItemClick(this);
        mSearchBar.setOnActionCallback(this);
    }

    @Override
    public void init() {
        // Registered here and unregistered in onDestroyView, so events only arrive while the view
        // exists.
        EventBusUtil.register(this);
        if (!isTablet()) {    //手机
            if (iBundle != null) {
                // On phones pick mode comes from the launching bundle: module_id equal to 3 turns
                // it on, and any other value or a missing key, read as 0, turns it off.
                mInPickMode = iBundle.getInt("module_id", 0) == 3;
                mAdapter.setPickMode(mInPickMode);
            }
        } else {
            mInPickMode = false;
            switchImgRightVisible(View.VISIBLE);    //聊天标志
            mAdapter.cleanPickedUsers();
            mAdapter.setPickMode(mInPickMode);
        }
        mViewCover.setVisibility(View.GONE);

        // A phone launched with a bundle loads the group named by group_id through the presenter;
        // otherwise a group set earlier is reused, and its members are loaded only when no rows
        // are shown yet.
        if (!isTablet() && iBundle != null) {  //手机  从选择界面传递过来...
            mPresenter.getMembers(iBundle.getString("group_id"));
        } else if (mCurGroup != null && mCurGroup.isValid()) {
            mViewEmpty.setVisibility(View.GONE);
            if (mDatas == null || mDatas.size() <= 0) {
                mDatas = mCurGroup.getMembers();
                mAdapter.setGroup(mCurGroup, false);
                mAdapter.refreshList(mDatas);
            }
            setTopTitle(mCurGroup.getGroupName());
        }
    }

    /**
     * 更多标志响应
     * @param item
     */
    @Override
    public void onMenuItemClick(MenuItem item) {
        // In pick mode the menu action kicks the picked users from mCurGroup, so a group must have
        // been shown first.
        if (mInPickMode) {    //挑选状态下,做踢出群成员操作
            GroupUtil.kickMembers(getMainContext(), mPresenter, mCurGroup.getId(), mAdapter.getPickedUsers());
        } else {
            if (isTablet()) {    //组聊天
                chatToGroup(mCurGroup);
            } else {
                // Result code 3 is set before the chat starts and this activity finishes.
                getMainContext().setResult(3);
                SystemUtil.startChat(getMainContext(), mCurGroup.getEaseId(), 2, mCurGroup.getGroupName());
                getMainContext().finish();
            }
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the page closes search mode; the null check covers calls made before setView has
        // bound the views.
        if (!isVisibleToUser && mSearchBar != null) {
            mSearchBar.switchSearchMode(false);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBusUtil.unRegister(this);
        super.onDestroyView();
    }


    /**
     * 退出群,退出组织,被踢出事件接收处理
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupEvent event) {
        String msg = event.getMsg();
        if (!TextUtils.isEmpty(msg)) {
            showTips(msg);
        }

        int type = event.getType();
        // Empty defaults keep the equals checks below working when the event has no data; an empty
        // groupId never matches a non-empty mCurEaseId.
        String action = "";
        String groupId = "";
        String name = "";
        boolean toMyself = false;
        SysCmdGroup cmd = event.getData();
        if (cmd != null) {
            action = cmd.getAction();
            groupId = cmd.getEaseId();
            name = cmd.getName();
            toMyself = LibSystemUtil.isMyself(getMainContext(), cmd.getMemberId());
        }

        // Type 4 is handled whatever group is shown; types 5 to 8, 11 and 12 only act when the
        // event's group is the shown one, and 11 and 12 only on phones.
        switch (type) {
            case 4:
                if (!isTablet()) {
                    showGroupDialog(groupId, name, action);
                } else {
                    showEmptyView();
                }
                break;
            case 5:
            case 7:
                if (!TextUtils.isEmpty(mCurEaseId) && groupId.equals(mCurEaseId)) {
                    // On a phone, an event about the user themselves opens the dialog; otherwise
                    // the rows are reloaded from mCurGroup.
                    if (!isTablet() && toMyself) {
                        showGroupDialog(groupId, name, action);
                    } else if (mCurGroup != null) {
                        mDatas = mCurGroup.getMembers();
                        mAdapter.refreshList(mDatas);
                    }
                }
                break;
            case 6:
            case 8:
                if (!TextUtils.isEmpty(mCurEaseId) && groupId.equals(mCurEaseId) && mCurGroup != null) {
                    mDatas = mCurGroup.getMembers();
                    mAdapter.refreshList(mDatas);
                }
                break;
            case 11:
            case 12:
                if (!TextUtils.isEmpty(mCurEaseId) && groupId.equals(mCurEaseId) && !isTablet()) {
                    showGroupDialog(groupId, name, action);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 用户个人信息更改动作监听.
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAvatarEvent event) {
        // Only a fragment opened with a bundle reloads, since the group id is read from it.
        if (mPresenter != null && iBundle != null) {
            mPresenter.getMembers(iBundle.getString("group_id"));
        }
    }

    /**
     * 属性刷新
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMemberEvent event) {
        if (mAdapter != null) {
            mAdapter.refreshLocationBusinessInfo();
        }
    }

    /**
     * Any group can show the dialog, but confirming only returns to the home screen and closes
     * this activity when the event's group is the one shown.
     */
    private void showGroupDialog(String groupId, String groupName, String action) {
        GroupListenerDialog dialog = new GroupListenerDialog(getMainContext());
        //当前群相关时,确认后返回主界面
        if (!TextUtils.isEmpty(mCurEaseId) && groupId.equals(mCurEaseId)) {
            dialog.setListener(new MaterialDialog.BtnClickCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    LibSystemUtil.startHome(getMainContext());
                    getMainContext().finish();
                }
            });
        }
        dialog.showGroupListenerDialog(groupName, action);
    }
}
