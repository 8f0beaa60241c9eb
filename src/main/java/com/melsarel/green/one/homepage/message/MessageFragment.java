/*
 * Hosts the message detail area as a stack of child pages (chat, group settings, group members,
 * group rename and member search) inside one container, plus a placeholder view shown when nothing
 * is selected. A page is picked by an integer index: changePage hides every registered child and
 * the placeholder, then a show method reuses or creates the child by tag, gives it a bundle, the
 * shared callbacks and the presenter, and adds it or shows it again. The index also orders the
 * slide animations and tells the EventBus handlers which page to refresh when group events arrive.
 * init needs setPresenter and setBundle to have run first.
 */
package com.melsarel.green.one.homepage.message;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.event.UnreadMsgEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.SysCmdGroup;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.GroupListenerDialog;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.interfaces.IActionCallback;
import com.obvifen.lib.view.interfaces.IFragmentActionCallback;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.SystemUtil;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
聊天：MessageChatFragment
群聊设置：SetChatFragment
群聊成员：GroupMembersFragment
群聊名称：ResetGroupNameFragment
搜索群成员：SearchGroupMemberFragment
 */
public class MessageFragment extends BaseFragment implements IMessageContract.ChatDetailView {
    /**
     * Page indexes double as tags for the child fragments and as an order for animations: chat 0 <
     * settings 2 < members 3 < rename 4 < search 5, and -1 means the placeholder.
     */
    public static final int INDEX_CONTACT_SEARCH = 5;
    public static final int INDEX_SHOW_GROUP_MEMBER_FRAGMENT = 3;
    public static final int INDEX_SHOW_RESET_GROUP_NAME_FRAGMENT = 4;
    public static final int INDEX_SHOW_CHAT_FRAGMENT = 0;
    public static final int INDEX_DEFAULT_NO_INFO = -1;
    public static final int INDEX_SHOW_SET_CHAT_FRAGMENT = 2;
    private static final int INDEX_DEFAULT = 100;
    private static final String TAG = MessageFragment.class.getSimpleName();

    private RelativeLayout fragmentNoInfo;
    private FrameLayout fragment;

    IMessageContract.Presenter mPresenter;
    /**
     * Static, so it is shared by every instance and stays true once any instance has shown the
     * chat page.
     */
    private static boolean hasChatDetailInit = false;
    /**
     * Keyed by page index; each child is put here the first time it is shown, so hideFragments and
     * the group event handler can reach it later.
     */
    SparseArray<BaseFragment> fragments = new SparseArray();
    protected String chatTo;
    /**
     * MessagePadFragment passes 1 for a member chat and 2 for a group chat.
     */
    protected int chatType = 1;

    private CustomToast mToast;

    private Group group;

    /**
     * The child shown last; menu clicks, back presses and keyboard closing go to it.
     */
    private BaseFragment mBaseFragment;
    /**
     * True slides the next page in from the right; setAnimations reads it once and then resets it
     * to true.
     */
    private boolean rightToLeft = true;

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        return view;
    }

    @Override
    public void setView(View rootView) {
        fragmentNoInfo = (RelativeLayout) rootView.findViewById(R.id.fragment_no_info);
        fragment = (FrameLayout) rootView.findViewById(R.id.fragment);
    }

    @Override
    public void setValue() {
        // Paired with the unregister in onDestroy; the two onEvent handlers receive nothing before
        // this runs.
        EventBusUtil.register(this);
        // On a phone the container must be visible from the start, since there is no placeholder
        // state there.
        if (!isTablet()) {
            hideNoInfoFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBaseFragment != null) {
            // Hides the keyboard of the child page that is on screen so it does not stay open
            // after leaving.
            ScreenUtil.closeKeyboard(getMainContext(), mBaseFragment.getView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空子FragmentManager
        try {
            // Sets the support Fragment's private child manager field to null so a later attach
            // does not reuse the manager tied to the old host; a missing or inaccessible field is
            // rethrown unchecked and crashes the detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setListener() {

    }

    /**
     * Set by setBundle before init; read for the keys chat_to, chatType and module_id.
     */
    Bundle bundle;

    @Override
    public void init() {
        // Without a presenter no page is shown; the show methods hand their child to the
        // presenter.
        if (null == mPresenter) return;

        if (null != bundle) {
            chatTo = bundle.getString("chat_to");
            chatType = bundle.getInt("chatType");
            index = bundle.getInt("module_id",INDEX_DEFAULT_NO_INFO);
        }

        // 如果是手机，初始化时隐藏右侧界面
        if (!isTablet()) {
            if (null == bundle) {
                index = INDEX_DEFAULT_NO_INFO;
            } else {
                index = bundle.getInt("module_id",INDEX_DEFAULT_NO_INFO);
            }

            if (INDEX_DEFAULT_NO_INFO == index) {
                index = INDEX_SHOW_CHAT_FRAGMENT;
            }
        }
        changePage(index);
    }

    @Override
    public void setBundle(Bundle bunlde) {
        bundle = bunlde;
    }

    /**
     * The page now on screen; the show methods and showNoInfoFragment set it, and the event
     * handlers and the isShowing checks read it.
     */
    private int index = INDEX_DEFAULT_NO_INFO;

    private void changePage(int index) {
        LogMan.writeToSdCard(TAG, "index" + index, true);

        // 关闭键盘
        if (null != mBaseFragment) {
            if (null != mBaseFragment.getView()) {
                // Closes the keyboard of the outgoing page before it is hidden.
                ScreenUtil.closeKeyboard(getMainContext(), mBaseFragment.getView());
            }
        }

        // 如果刷新到不同页面，则根据大小，设置当前页面是否自右至左进入动画
        rightToLeft = (this.index < index);

        this.index = index;

        // 隐藏所有Fragment
        hideFragments();

        // 隐藏无信息Fragment
        hideNoInfoFragment();

        switch (index) {
            case INDEX_SHOW_CHAT_FRAGMENT:   // 显示聊天界面
                showChatDetailFragment();
                break;
            case INDEX_SHOW_SET_CHAT_FRAGMENT:        // 显示群聊设置
                showSetChatFragment();
                break;
            case INDEX_SHOW_GROUP_MEMBER_FRAGMENT:        // 显示群聊成员
                showGroupMemberFragment(chatType, "");
                break;
            case INDEX_SHOW_RESET_GROUP_NAME_FRAGMENT:    // 显示修改群聊名称
                showRetGroupNameFragment();
                break;
            // Any unknown index, such as 5, also falls through to the placeholder; search is only
            // reached through the callback.
            case INDEX_DEFAULT_NO_INFO:       // 没有选择内容的时候
            default:
                showNoInfoFragment();
                break;
        }
    }

    /**
     * 获取主界面
     */
    @Override
    public Activity getMainContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(IMessageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTips(String msg) {
        if (null == mToast) {
            mToast = new CustomToast(getMainContext());
        }
        mToast.showShort(msg);
    }

    @Override
    public void setActionListener(IActionCallback callback) {
        super.setActionListener(callback);
    }

    private void hideFragments() {
        // Skips the transaction when the host activity is gone or finishing.
        if (getMainContext() == null || getMainContext().isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            int key = fragments.keyAt(i);
            Fragment fragment = fragments.get(key);
            transaction.hide(fragment);
        }

        // Allows state loss so hiding still works when called after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showNoInfo() {
        // Goes through changePage so the keyboard closes and the children are hidden, unlike
        // calling showNoInfoFragment directly.
        changePage(INDEX_DEFAULT_NO_INFO);
    }

    @Override
    public void showNoInfoFragment() {
        // Only sets the index and swaps visibility; children already added stay hidden or shown as
        // they were.
        index = INDEX_DEFAULT_NO_INFO;

        fragmentNoInfo.setVisibility(View.VISIBLE);
        LogMan.writeToSdCard(getLogTag(), "showNoInfoFragment fragmentNoInfo is visible", true);

        fragment.setVisibility(View.GONE);
    }

    @Override
    public void showGroupSetView() {
        changePage(INDEX_SHOW_SET_CHAT_FRAGMENT);
    }

    private void hideNoInfoFragment() {
        fragmentNoInfo.setVisibility(View.GONE);
        LogMan.writeToSdCard(getLogTag(), "hideNoInfoFragment fragmentNoInfo is gone", true);

        fragment.setVisibility(View.VISIBLE);
    }

    MessageChatFragment chatFragment;

    private void showChatDetailFragment() {
        // Returns before changing index, so with no presenter the previous index stays.
        if (mPresenter == null) {
            return;
        }

        index = INDEX_SHOW_CHAT_FRAGMENT;

        FragmentTransaction ftChat = getChildFragmentManager().beginTransaction();

        // Tag "0"; looking it up first reuses a child the manager still holds, for example after
        // the host was recreated.
        chatFragment = (MessageChatFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(INDEX_SHOW_CHAT_FRAGMENT));
        if (chatFragment == null) {
            chatFragment = new MessageChatFragment();
        }
        // 设置动画
        setAnimations(ftChat);

        mBaseFragment = chatFragment;
        fragments.put(INDEX_SHOW_CHAT_FRAGMENT, chatFragment);
        chatFragment.setFragmentActionListener(callback);
        chatFragment.setActionListener(iActionCallback);
        chatFragment.setMenuListener(mSetMenuListener);
        // A new bundle every time, carrying the current chatTo and chatType into the chat page.
        Bundle bundle = new Bundle();
        bundle.putString("chat_to", chatTo);
        bundle.putInt("chatType", chatType);

        chatFragment.setBundle(bundle);

        // Given to the presenter before the transaction, so the presenter points to this child
        // even before it is attached.
        mPresenter.setMessageDetailView(chatFragment);
        if (!chatFragment.isAdded()) {
            ftChat.add(R.id.fragment, chatFragment, String.valueOf(INDEX_SHOW_CHAT_FRAGMENT));
        } else {
            ftChat.show(chatFragment);
            chatFragment.init();
        }

        // Each page shown adds a back stack entry.
        ftChat.addToBackStack(null);
        ftChat.commitAllowingStateLoss();
        hasChatDetailInit = true;
    }

    private void showSetChatFragment() {
        index = INDEX_SHOW_SET_CHAT_FRAGMENT;

        FragmentTransaction ftSetChat = getChildFragmentManager().beginTransaction();
        // 设置动画
        ftSetChat.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        SetChatFragment setChatFragment = (SetChatFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(INDEX_SHOW_SET_CHAT_FRAGMENT));
        if (setChatFragment == null) {
            setChatFragment = new SetChatFragment();
        }
        setAnimations(ftSetChat);

        mBaseFragment = setChatFragment;
        fragments.put(INDEX_SHOW_SET_CHAT_FRAGMENT, setChatFragment);
        mPresenter.setChatSetView(setChatFragment);
        Bundle bundle = new Bundle();
        bundle.putString("chat_to", chatTo);
        bundle.putInt("chatType", chatType);

        setChatFragment.setBundle(bundle);
        setChatFragment.setActionListener(iActionCallback);
        setChatFragment.setFragmentActionListener(callback);
        setChatFragment.setMenuListener(mSetMenuListener);
        if (!setChatFragment.isAdded()) {
            ftSetChat.add(R.id.fragment, setChatFragment, String.valueOf(INDEX_SHOW_SET_CHAT_FRAGMENT));
        } else {
            ftSetChat.show(setChatFragment);
            setChatFragment.init();
        }

        ftSetChat.addToBackStack(null);
        ftSetChat.commitAllowingStateLoss();
    }

    /**
     * From changePage, type is chatType and forwardMsgId is empty; from the callback both come
     * from the child page that asks.
     */
    private void showGroupMemberFragment(int type, String forwardMsgId) {
        index = INDEX_SHOW_GROUP_MEMBER_FRAGMENT;

        FragmentTransaction groupMembers = getChildFragmentManager().beginTransaction();
        // 设置动画
        groupMembers.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        GroupMembersFragment groupMembersFragment = (GroupMembersFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(INDEX_SHOW_GROUP_MEMBER_FRAGMENT));
        if (groupMembersFragment == null) {
            groupMembersFragment = new GroupMembersFragment();
        }
        setAnimations(groupMembers);

        mBaseFragment = groupMembersFragment;
        fragments.put(INDEX_SHOW_GROUP_MEMBER_FRAGMENT, groupMembersFragment);

        Bundle bundle = new Bundle();
        bundle.putString("chat_to", chatTo);
        bundle.putInt("show_member_type", type);
        bundle.putString("forward_msg_id", forwardMsgId);
        groupMembersFragment.setBundle(bundle);

        groupMembersFragment.setFragmentActionListener(callback);
        groupMembersFragment.setActionListener(iActionCallback);
        groupMembersFragment.setMenuListener(mSetMenuListener);
        mPresenter.setGroupMemberView(groupMembersFragment);

        if (!groupMembersFragment.isAdded()) {
            groupMembers.add(R.id.fragment, groupMembersFragment, String.valueOf(INDEX_SHOW_GROUP_MEMBER_FRAGMENT));
        } else {
            groupMembers.show(groupMembersFragment);
            groupMembersFragment.init();
        }

        groupMembers.addToBackStack(null);
        // Unlike the chat and settings pages, commit() throws if called after the activity has
        // saved its state.
        groupMembers.commit();
    }

    private void showRetGroupNameFragment() {
        index = INDEX_SHOW_RESET_GROUP_NAME_FRAGMENT;

        FragmentTransaction resetGroupName = getChildFragmentManager().beginTransaction();
        // 设置动画
        resetGroupName.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        ResetGroupNameFragment resetGroupNameFragment = (ResetGroupNameFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(INDEX_SHOW_RESET_GROUP_NAME_FRAGMENT));
        if (resetGroupNameFragment == null) {
            resetGroupNameFragment = new ResetGroupNameFragment();
        }
        setAnimations(resetGroupName);
        mBaseFragment = resetGroupNameFragment;
        fragments.put(INDEX_SHOW_RESET_GROUP_NAME_FRAGMENT, resetGroupNameFragment);
        Bundle bundle = new Bundle();
        bundle.putString("chat_to", chatTo);
        // Only chat_to is passed; this page gets no chat type.
        resetGroupNameFragment.setBundle(bundle);

        resetGroupNameFragment.setFragmentActionListener(callback);
        resetGroupNameFragment.setMenuListener(mSetMenuListener);
        mPresenter.setResetGroupName(resetGroupNameFragment);

        if (!resetGroupNameFragment.isAdded()) {
            resetGroupName.add(R.id.fragment, resetGroupNameFragment, String.valueOf(INDEX_SHOW_RESET_GROUP_NAME_FRAGMENT));
        } else {
            resetGroupName.show(resetGroupNameFragment);
            resetGroupNameFragment.init();
        }

        resetGroupName.addToBackStack(null);
        resetGroupName.commit();
    }


    /**
     * Reached only through the callback; it sets no custom animations and writes show_member_type
     * into the caller's bundle, which therefore must not be null.
     */
    private void showSearchGroupMemberFragment(int type, Bundle bundle) {
        index = INDEX_CONTACT_SEARCH;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        SearchGroupMemberFragment contactSearchFragment = (SearchGroupMemberFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(INDEX_CONTACT_SEARCH));
        if (contactSearchFragment == null) {
            contactSearchFragment = new SearchGroupMemberFragment();
        }
        mBaseFragment = contactSearchFragment;
        fragments.put(INDEX_CONTACT_SEARCH, contactSearchFragment);
        bundle.putInt("show_member_type", type);
        contactSearchFragment.setBundle(bundle);
        contactSearchFragment.setFragmentActionListener(callback);
        // Unlike the other pages, this child also receives the presenter itself.
        contactSearchFragment.setPresenter(mPresenter);
        contactSearchFragment.setActionListener(iActionCallback);
        contactSearchFragment.setMenuListener(mSetMenuListener);
        mPresenter.setSearchGroupMemberView(contactSearchFragment);
        if (!contactSearchFragment.isAdded()) {
            transaction.add(R.id.fragment, contactSearchFragment, String.valueOf(INDEX_CONTACT_SEARCH));
        } else {
            transaction.show(contactSearchFragment);
            contactSearchFragment.init();
        }
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * 显示聊天界面
     *
     * @param toChatUser
     * @param chatType
     * @return true   聊天界面已在显示，只刷新数据
     * false  新显示聊天界面
     */
    @Override
    public boolean showChatView(String toChatUser, int chatType) {
        chatTo = toChatUser;
        group = ChatUserUtils.getGroup(chatTo);
        this.chatType = chatType;

        // When the chat page is already up, the page stays and SystemUtil.creatGroupSuccess is
        // called with the host activity; the true result tells the caller this happened.
        if (index == INDEX_SHOW_CHAT_FRAGMENT) {
            // 刷新当前页面数据
            SystemUtil.creatGroupSuccess((BaseActivity) getMainContext());
            return true;
        }

        // 显示聊天界面
        rightToLeft = (index < 0);
        hideFragments();
        hideNoInfoFragment();
        // Calls showChatDetailFragment directly instead of changePage, so the outgoing page's
        // keyboard is not closed here; showChatDetailFragment sets index to 0.
        showChatDetailFragment();
        return false;
    }

    @Override
    public String getCurChatShow() {
        return chatTo;
    }

    @Override
    public boolean isShowNoInfo() {
        return INDEX_DEFAULT_NO_INFO == index;
    }

    @Override
    public boolean isShowingChatView() {
        return index == INDEX_SHOW_CHAT_FRAGMENT;
    }

    @Override
    public boolean hasInitChatView() {
        return hasChatDetailInit;
    }

    @Override
    public void clearCurChat() {
        // Empty rather than null, so the equals checks in the event handler still work on chatTo.
        chatTo = "";
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        mBaseFragment.onMenuItemClick(item);
    }

    @Override
    public boolean onBackPressed() {
        if (null == mBaseFragment) {
            return super.onBackPressed();
        } else {
            // The current child decides whether the back press is handled; the base class answers
            // only before any page has been shown.
            return mBaseFragment.onBackPressed();
        }
    }

    //处理群相关的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupEvent event) {
        String msg = event.getMsg();
        // Any message carried by the event is shown as a toast first, whatever the type.
        if (!TextUtils.isEmpty(msg)) {
            showTips(msg);
        }

        LogMan.d(TAG, " onEvent .... ");

        int type = event.getType();
        SysCmdGroup cmd = event.getData();

        String action = "";
        String groupId = "";
        String name = "";
        // With no command data, groupId stays empty, so it never matches a selected chat in the
        // branches below.
        if (cmd != null) {
            action = cmd.getAction();
            groupId = cmd.getEaseId();
            name = cmd.getName();
        }

        switch (type) {
            case 4://群被删除
                mPresenter.groupDelete(groupId, name, action);
                break;

            // For the open group, a non-chat page reloads with init(), while the chat page only
            // updates its title.
            case 6://组内信息变化
                if (groupId.equals(chatTo)) {
                    LogMan.d(TAG, "index ===== " + index);
                    if (fragments != null && fragments.get(index) != null) {
                        if (index != INDEX_SHOW_CHAT_FRAGMENT) {
                            fragments.get(index).init();
                        } else {
                            chatFragment.setTitle(ChatUserUtils.getCurChatToTitle(chatType, chatTo), chatType);
                        }
                    }
                }
                break;

            case 5://群成员被加入
            case 7:
                // On a phone, when the affected member is the current user and that group is the
                // open chat, the conversation is deleted and a dialog shown; any other case only
                // reloads the current non-chat page.
                if (!isTablet() && cmd != null && LibSystemUtil.isMyself(getMainContext(), cmd.getMemberId())) {
                    if (!TextUtils.isEmpty(chatTo) && !TextUtils.isEmpty(groupId) && (chatTo.equals(groupId))) {
                        mPresenter.deleteConversation(groupId);
                        showGroupDialog(groupId, name, action);
                    }
                } else {
                    if (groupId.equals(chatTo) && null != fragments && null != fragments.get(index)) {
                        // This return leaves the whole method; the chat page is never reloaded
                        // here.
                        if (index == INDEX_SHOW_CHAT_FRAGMENT) return;
                        fragments.get(index).init();
                    }
                }

                break;

            case 11://与群脱离关系
            case 12://群解散
                // On a phone the open conversation with that group is deleted and a dialog shown;
                // on a tablet only the current non-chat page reloads.
                if (!isTablet()) {
                    if (!TextUtils.isEmpty(chatTo) && !TextUtils.isEmpty(groupId) && (chatTo.equals(groupId))) {
                        mPresenter.deleteConversation(groupId);
                        showGroupDialog(groupId, name, action);
                    }
                } else {
                    if (groupId.equals(chatTo) && null != fragments && null != fragments.get(index)) {
                        if (index == INDEX_SHOW_CHAT_FRAGMENT) return;
                        fragments.get(index).init();
                    }
                }

                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadMsgEvent event) {
        int type = event.getType();
        String msg = event.getMsg();

        switch (type) {
            // Type 3 passes the message to the presenter to refresh; other types are ignored, as
            // is type 3 before a presenter is set.
            case 3:
                if (null != mPresenter) {
                    mPresenter.refreshMsg(msg);
                }
                break;
        }
    }

    private void showGroupDialog(String groupId, String groupName, String action) {
        GroupListenerDialog dialog = new GroupListenerDialog(getMainContext());

        // The button action is set only when the event's group is the open chat; the dialog itself
        // is always shown.
        if (!TextUtils.isEmpty(chatTo) && (groupId.equals(chatTo))) {
            dialog.setListener(new MaterialDialog.BtnClickCallback() {

                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    if (!isTablet()) {
                        // On a phone, confirming leaves this conversation for the home screen.
                        LibSystemUtil.startHome(getMainContext());
                    }
                }
            });
        }

        dialog.showGroupListenerDialog(groupName, action);
    }

    private void setAnimations(FragmentTransaction transaction) {
        if (rightToLeft) {
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        // Reset so that later pages slide in from the right unless changePage or showChatView sets
        // it again.
        rightToLeft = true;
    }

    /**
     * Handed to every child page so a child can switch the page in this host.
     */
    private IFragmentActionCallback callback = new IFragmentActionCallback() {

        @Override
        public void showNoInfoView() {
            changePage(INDEX_DEFAULT_NO_INFO);//用changePage()而不是showNoInfoFragment()，以便同时更新index
            mPresenter.refreshHighLightItem();
        }

        @Override
        public void showGroupMemberView(int type, String forwardMsgId) {
            // Skips changePage, so the keyboard of the outgoing page stays open and rightToLeft
            // keeps its last value, normally true.
            hideFragments();
            showGroupMemberFragment(type, forwardMsgId);
        }

        @Override
        public void showSearchGroupMember(int type, Bundle bundle) {
            hideFragments();
            showSearchGroupMemberFragment(type, bundle);
        }

        @Override
        public void changePageById(int index) {
            changePage(index);
        }
    };
}
