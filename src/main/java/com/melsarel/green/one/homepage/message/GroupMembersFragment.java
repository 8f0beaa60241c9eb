/*
 * Shows the members of one group in a list whose behaviour depends on a mode number read from the
 * bundle. setValue creates the adapter, and setListener and init then use it, so that order is
 * required. init reads the chat id and mode, loads the group, resets the adapter's pick and delete
 * modes, and sets the title, search bar, right image and toolbar button for that mode before
 * filling the list. Item clicks, menu clicks and back presses are routed by the same mode. The
 * fragment registers with the event bus in init and unregisters in onDestroyView, and member
 * update events refresh the adapter.
 */
package com.melsarel.green.one.homepage.message;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.UpdateMemberEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.SearchBar;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.interfaces.IFragmentActionCallback;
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

public class GroupMembersFragment extends BaseFragment implements IMessageContract.GroupMemberView,
        BaseViewHolder.OnItemClick, View.OnClickListener, MemberAdapter.OnSelectedMemberListener,
        SearchBar.OnAction {

    private static final String TAG = GroupMembersFragment.class.getSimpleName();
    private IMessageContract.Presenter mPresenter;
    private RecyclerView mRvList;
    private SearchBar mSearchBar;
    /**
     * Starts empty so the adapter can be built in setValue, then is replaced wholesale by
     * refreshMembers; item click positions index into it.
     */
    private List<Member> mDatas = new ArrayList<>();
    private MemberAdapter mAdapter;
    /**
     * Stored by setBundle for init to read; while it is null, init does nothing beyond event bus
     * registration and closing the keyboard.
     */
    private Bundle bundle;
    /**
     * Keeps the previous group id across init calls so init can tell whether the same group is
     * being reopened.
     */
    private String chatTo;
    Group group;
    private CustomToast customToast;
    private String forwardMsgId;
    // 成员显示类型（0~4，对应 init() 中设置的标题）
    private int type;

    private View mViewSearchBar;

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_group_member, container, false);
        return view;
    }

    @Override
    public void setView(View rootView) {
        mViewSearchBar = rootView.findViewById(R.id.view_search_bar);
        mSearchBar = (SearchBar) rootView.findViewById(R.id.search_bar);
        mRvList = (RecyclerView) rootView.findViewById(R.id.list);

        mSearchBar.hiddenAnimeFlag(true);
        mSearchBar.clearFocus();
    }

    @Override
    public void setValue() {
        // Tablets show the back image, while phones set a search hint type instead.
        if (isTablet()) {
            switchImgBackVisible(View.VISIBLE);
        } else {
            mSearchBar.setHintType(10002);
        }
        // The adapter wraps mDatas at creation, and later lists reach it through refreshList.
        mAdapter = new MemberAdapter(getMainContext(), mDatas, R.layout.item_member);
        ViewUtil.bindAdapter(getMainContext(), mRvList, mAdapter, false);
    }

    @Override
    public void setListener() {
        mSearchBar.setOnActionCallback(this);
        mAdapter.setItemClick(this);
        mAdapter.setOnSelectedMemberListener(this);
    }

    @Override
    public void init() {
        EventBusUtil.register(this);
        ScreenUtil.closeKeyboard(getMainContext());
        if (bundle != null) {
            String mChatTo = bundle.getString("chat_to", "");
            // This compares against chatTo before it is overwritten, so picks survive only when
            // the same non-empty group is reopened: old "g1" with new "g1" keeps them, while new
            // "g2" or an empty id clears them.
            if (TextUtils.isEmpty(mChatTo) || TextUtils.isEmpty(chatTo) || !chatTo.equals(mChatTo)) {
                mAdapter.cleanPickedUsers();
            }

            chatTo = bundle.getString("chat_to", "");
            // A missing mode gives -1, which matches no case below, so the title stays empty,
            // clicks take the default path and back goes to page 0.
            type = bundle.getInt("show_member_type", -1);
            forwardMsgId = bundle.getString("forward_msg_id", "");

            group = ChatUserUtils.getGroup(chatTo);
            // With no valid group the method returns before modes, title or list are touched, so
            // the view keeps whatever the last successful init showed.
            if (!RealmMan.isValid(group)) {
                return;
            }
            List<Member> members = group.getMembers();
            // Pick and delete modes are reset on every init, and only type 2 turns them back on.
            mAdapter.setPickMode(false);
            mAdapter.setDeleteMode(false);
            mAdapter.setGroup(group, false);
            mSearchBar.switchSearchMode(false);

            String title = "";
            switch (type) {
                case 0:
                    title = getString(R.string.str_remind_sb);
                    mViewSearchBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    title = getString(R.string.str_scan_members);
                    mViewSearchBar.setVisibility(View.GONE);
                    break;
                case 2:
                    title = getString(R.string.str_delete_group_member);
                    mViewSearchBar.setVisibility(View.VISIBLE);
                    mAdapter.setDeleteMode(true);
                    mAdapter.setPickMode(true);
                    break;
                case 3:
                    title = getString(R.string.str_group_member);
                    mViewSearchBar.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    title = getString(R.string.str_forward);
                    mViewSearchBar.setVisibility(View.VISIBLE);
                    break;
            }
            setTitle(title);
            // Only the delete mode shows the delete image and a confirm button; every other mode
            // hides both, and the button is skipped when the host set no menu listener.
            if (type == 2) {
                setImgRight(R.drawable.img_delete_member_selector, View.VISIBLE);
                if (super.mSetMenuListener != null) {
                    super.mSetMenuListener.setToolMenuBtn(true, getString(R.string.str_confirm), null);
                }
            } else {
                setImgRight(null, View.GONE);
                if (super.mSetMenuListener != null) {
                    super.mSetMenuListener.setToolMenuBtn(false, null, null);
                }
            }
            refreshMembers(members);
        }
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        // 删除成员
        kickMembers();
    }

    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the back press is handled here, so the host does not run
        // its own back action.
        onBackEvent();
        return true;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void setFragmentActionListener(IFragmentActionCallback listener) {
        super.setFragmentActionListener(listener);
    }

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
        if (customToast == null) {
            customToast = new CustomToast(getMainContext());
        }
        customToast.showShort(msg);
    }

    @Override
    public void refreshMembers(List<Member> members) {
        // The given list becomes the backing list itself, so later clicks read from it.
        mDatas = members;
        mAdapter.refreshList(mDatas);
    }

    @Override
    public void enableImgRightClick(boolean enable, boolean cleanPickedUsers) {
        // Only this flag acts here, dropping the adapter's current picks.
        if (cleanPickedUsers) {
            mAdapter.cleanPickedUsers();
        }
    }

    @Override
    public void onSearch(CharSequence datas) {
    }

    @Override
    public void notifySelectedMemberCount(int count) {

    }

    @Override
    public void switchSearch(boolean hidden) {
        // When asked to hide, control passes to the host's member search page, along with the
        // current mode and the same bundle.
        if (hidden) {
            iFragmentActionCallback.showSearchGroupMember(type, bundle);
        }
    }

    @Override
    public void onClean() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Mode 0 sends the member to the presenter as an @ selection, mode 2 toggles the pick at
        // this position, and all other modes open the user: a detail dialog on tablets when the
        // member is valid, otherwise the user's zone. In modes 0 and 2 clicking yourself only
        // shows a tip.
        Member member = mDatas.get(position);
        switch (type) {
            case 0: {
                if (!disableClickSelf(member)) {
                    mPresenter.inputAtSelectedUser(member);
                }
            }
            break;
            case 2:
                if (!disableClickSelf(member)) {
                    mAdapter.pick(position, member);
                }
                break;
            default:
                if (isTablet() && RealmMan.isValid(member)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user", member.getId());
                    UserDetailDialog detailDialog = new UserDetailDialog(getMainContext(), R.style.Dialog, bundle, true);
                    detailDialog.setPresenter(mPresenter);
                    detailDialog.show();
                } else {
                    SystemUtil.startMyZone(getMainContext(), member.getEaseId(), member.getId(), member.getUserType());
                }
                break;
        }
    }

    /**
     * Returns true and shows a tip when the member is the signed-in user, and callers then skip
     * the action.
     */
    private boolean disableClickSelf(Member member) {
        boolean isSelf = false;
        if (LibSystemUtil.isMyself(getMainContext(), member.getId())) {
            showTips(getString(R.string.str_no_select_self));
            isSelf = true;
        }
        return isSelf;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

    private void kickMembers() {
        // Uses the group loaded by the last init together with the adapter's picked users.
        GroupUtil.kickMembers(getMainContext(), mPresenter, group.getId(), mAdapter.getPickedUsers());
    }

    private void onBackEvent() {
        // Modes 1 to 3 clear any picks and send the host to page 2, while modes 0, 4 and any other
        // value send it to page 0; nothing changes page when no host callback is set.
        switch (type) {
            case 1:
            case 2:
            case 3:
                mAdapter.cleanPickedUsers();
                if (iFragmentActionCallback != null) {
                    iFragmentActionCallback.changePageById(2);
                }
                break;
            default:
                if (iFragmentActionCallback != null) {
                    iFragmentActionCallback.changePageById(0);
                }
                break;
        }
    }

    /**
     * Runs on the main thread because it touches the adapter; the null check covers an event
     * arriving before setValue has built it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMemberEvent event) {
        if (mAdapter != null) {
            mAdapter.refreshLocationBusinessInfo();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in init so a destroyed view no longer receives member
        // events.
        EventBusUtil.unRegister(this);
        super.onDestroyView();
    }
}
