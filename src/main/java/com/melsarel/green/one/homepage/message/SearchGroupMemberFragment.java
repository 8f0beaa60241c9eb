/*
 * Searches the members of one group and acts on the tapped result according to a mode passed in
 * the bundle. init reads the conversation id, the mode and the forward message id. It then loads
 * the group's members into mDatas and sets up the adapter, title and menu for that mode. Each
 * search from the SearchBar filters mDatas by username and hands the result to refreshMembers.
 * refreshMembers stores the result in selectedUser and shows either the list or the empty view.
 * onItemClick maps the tapped position into selectedUser to add an @ mention, confirm a forward,
 * pick a member for removal or open a profile. The menu item sends the picked members to
 * GroupUtil.kickMembers.
 */
package com.melsarel.green.one.homepage.message;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvifen.base.commons.ListUtil;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.SearchBar;
import com.obvifen.lib.view.dialog.MaterialDialog;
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

/**
 * 群成员搜索页面
 */
public class SearchGroupMemberFragment extends BaseFragment implements IMessageContract.SearchGroupMemberView, BaseViewHolder.OnItemClick, MemberAdapter.OnSelectedMemberListener, SearchBar.OnAction {

    private CustomToast customToast;
    private View mViewSearchBar;

    private SearchBar mSearchBar;
    private RecyclerView mRvList;
    private RelativeLayout rlyNoInfo;

    private MemberAdapter mAdapter;
    /**
     * Full member list of the group, set in init; every search filters this list.
     */
    private List<Member> mDatas;

    private IMessageContract.Presenter mPresenter;
    private String chatTo; // 目标会话账号
    private int type; // 显示的成员列表样式类型(0：@成员列表；1：群内全部成员列表；2：群成员删除列表；3：查看群成员；4：转发成员选择)

    private Bundle bundle;
    private Group group;
    private String forwardMsgId;

    /**
     * Starting backing list for the adapter; later results are pushed with refreshList instead.
     */
    List<Member> datas = new ArrayList<>(); //存储要展示列表
    /**
     * Set by the SearchBar through switchSearch. In onItemClick's default branch it chooses
     * whether ids come from the full list or from the search results.
     */
    private boolean inSearchMode = false; // 记录是否是搜索状态，默认不是
    @Override
    public void onSearch(CharSequence keywords) {
        refreshMembers( searchGroupMember(keywords.toString()));

    }

    @Override
    public void switchSearch(boolean show) {
        inSearchMode = show;
    }

    @Override
    public void onClean() {
        // Clearing the text hides both the results and the empty view. If the bar has also left
        // search mode, the fragment acts as if back was pressed.
        mRvList.setVisibility(View.GONE);
        rlyNoInfo.setVisibility(View.GONE);

        if (!mSearchBar.inSearchMode()) {
            onBackPressed();
        }
    }

    @Override
    public void setFragmentActionListener(IFragmentActionCallback iFragmentActionCallback) {
        super.setFragmentActionListener(iFragmentActionCallback);
    }

    public SearchGroupMemberFragment() {
        // Required empty public constructor
    }

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.fragment_sidebar_search_contact, container, false);
    }

    @Override
    public void setView(View rootView) {
        mRvList = (RecyclerView) rootView.findViewById(R.id.list);
        rlyNoInfo = (RelativeLayout) rootView.findViewById(R.id.rly_no_info);
        mViewSearchBar = rootView.findViewById(R.id.view_search_bar);
        mSearchBar = (SearchBar) rootView.findViewById(R.id.search_bar);
    }

    @Override
    public void setValue() {
        if (isTablet()) {
            switchImgBackVisible(View.VISIBLE);
        } else {
            mSearchBar.setHintType(10002);
        }
        mSearchBar.switchSearchMode(true);
         // The adapter starts on the empty datas list; refreshMembers later replaces its rows with
         // search results.
         mAdapter = new MemberAdapter(getMainContext(), datas, R.layout.item_member);
        mAdapter.setShowTitle(false);

        ViewUtil.bindAdapter(getMainContext(), mRvList, mAdapter, false);
    }

    @Override
    public void setListener() {
        mAdapter.setItemClick(this);
        mSearchBar.setOnActionCallback(this);
        mAdapter.setOnSelectedMemberListener(this);
    }

    @Override
    public void init() {
        if (bundle != null) {
            forwardMsgId = bundle.getString("forward_msg_id", "");
            // 接收数据
            chatTo = bundle.getString("chat_to", "");
            // A missing mode gives -1, which matches no case below, so the title is empty and the
            // menu button is hidden.
            type = bundle.getInt("show_member_type", -1);
            forwardMsgId = bundle.getString("forward_msg_id", ""); // 转发消息ID

            group = ChatUserUtils.getGroup(chatTo);
            mDatas = group.getMembers();

            // Each entry first resets picking, delete mode and the search text, so only type 2
            // below turns picking and delete mode back on.
            mAdapter.setGroup(group, false);
            // 清空选择用户
            mAdapter.cleanPickedUsers();

            // 设置成员是否能选择
            mAdapter.setPickMode(false);
            // 删除模式
            mAdapter.setDeleteMode(false);

            // 搜索栏
            mSearchBar.clearSearchText();
            mSearchBar.switchSearchMode(true);

            mRvList.setVisibility(View.GONE);
            rlyNoInfo.setVisibility(View.GONE);

            String tilte = "";
            switch (type) {
                case 0: // @成员
                    tilte = getString(R.string.str_remind_sb);
                    break;
                case 1: // 显示群全部成员
                    tilte = getString(R.string.str_scan_members);
                    break;
                case 2:  // 显示群踢人列表
                    tilte = getString(R.string.str_delete_group_member);
                    // 显示确定图标
                    setImgRight(R.drawable.img_delete_member_selector,0);
                    // 设置成员是否能选择
                    mAdapter.setPickMode(true);
                    // 删除模式
                    mAdapter.setDeleteMode(true);
                    break;
                case 3: // 通知(查看群成员)页面
                    switchImgRightVisible(View.GONE);
                    // 设置标题
                    tilte = getString(R.string.str_group_member);
                    break;
                case 4: // 转发成员(选择)
                    tilte = getString(R.string.str_forward);
                    break;

            }
            // 设置编辑中标题
            setTitle(tilte);
            // 设置Menu图标
            if(mSetMenuListener != null){
                // The confirm menu button, whose click runs kickMembers, appears only in delete
                // mode.
                if(type == 2){ // 显示完成图标
                    mSetMenuListener.setToolMenuBtn(true, getString(R.string.str_confirm), null);
                } else { // 不显示
                    mSetMenuListener.setToolMenuBtn(false, null, null);
                }
            }
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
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
        if(customToast == null){
            customToast = new CustomToast(getMainContext());
        }
        customToast.showShort(msg);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions index the shown results in selectedUser, so a click with no results, or past
        // their end, is ignored.
        if (selectedUser == null || selectedUser.isEmpty() || position > selectedUser.size() - 1) {
            return;
        }

        Member member = selectedUser.get(position);
        // Types 0, 2 and 4 first refuse the signed-in user through disableClickSelf. Then 0 adds
        // an @ mention, 4 asks to confirm forwarding, and 2 passes the member to the adapter's
        // pick.
        switch (type) {
            case 0:
                if(disableClickSelf(member)){
                    return;
                }
                mPresenter.inputAtSelectedUser(member);
                break;
            case 4:
                if(disableClickSelf(member)){
                    return;
                }
                showForwardDialog(member);
                break;
            case 2:
                if(disableClickSelf(member)){
                    return;
                }
                mAdapter.pick(position, member);
                break;
            // Types 1, 3 and any other value open the member's profile. Outside search mode the
            // ids come from mDatas at the same position; in search mode they come from the
            // results.
            default:
                String username = "";
                String aufDisplayId = "";
                if(!inSearchMode){
                    username = mDatas.get(position).getId();
                    aufDisplayId = mDatas.get(position).getEaseId();

                }else{
                    username = selectedUser.get(position).getId();
                    aufDisplayId = selectedUser.get(position).getEaseId();
                }
                // Tablets show the profile in a dialog keyed by the member id; phones open the
                // zone page with the display id, the member id and the user type.
                if(isTablet()){
                    Bundle args = new Bundle();
                    args.putString("user", username);
                    UserDetailDialog userDetailDialog = new UserDetailDialog(getMainContext(), R.style.Dialog, args, true);
                    userDetailDialog.setActionCallback(iActionCallback);
                    userDetailDialog.show();
                } else {
                    // 用户类型与上面的ID取自同一列表
                    SystemUtil.startMyZone(getMainContext(), aufDisplayId,username, (inSearchMode ? selectedUser : mDatas).get(position).getUserType());
                }
                break;
        }
    }

    private boolean disableClickSelf(Member member) {
        if (LibSystemUtil.isMyself(getMainContext(), member.getId())) { // 如果是自己
            showTips(getString(R.string.str_no_select_self));
            return true;
        }
       return false;
    }


    @Override
    public void notifySelectedMemberCount(int count) {
    }

    /**
     * The positive button forwards the message whose id came from the bundle to the chosen member;
     * the negative button does only the default handling.
     */
    private void showForwardDialog(final Member member) {
        new MaterialDialog.Builder(getMainContext())
                .title(getString(R.string.str_forward))
                .content(getString(R.string.str_confirm_forward_to, ChatUserUtils.getNickName( member)))
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        mPresenter.forwardMessage(forwardMsgId, member);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                })
                .build();
    }

    /**
     * The results currently shown. After a search this is the same list object as filetrUsers, so
     * clearing one clears the other.
     */
    List<Member> selectedUser = new ArrayList<>(); //选择并显示的user
    List<Member> filetrUsers = new ArrayList<>(); // 符合搜索条件的user

    /**
     * 搜索指定成员
     */
    private List<Member> searchGroupMember(String txt) {
        // Returns null when ListUtil.checkNull flags the member list; refreshMembers treats null
        // as no results.
        if (ListUtil.checkNull(mDatas)) {
            return null;
        }
        if (filetrUsers == null) {
            filetrUsers = new ArrayList<>();
        } else {
            // The result list is cleared and reused, not reallocated, on each search.
            filetrUsers.clear();
        }
        for (int i = 0; i < mDatas.size(); i++) {
            String indexValue = mDatas.get(i).getUsername();
            // Matching is a plain substring test on the username, so it is case-sensitive and an
            // empty keyword matches every member. Example: keyword "an" matches "anna" and "dan"
            // but not "Ann".
            if (indexValue.contains(txt)) {
                filetrUsers.add(mDatas.get(i));
            }

        }
        return filetrUsers;
    }

    /**
     * 刷新显示成员
     */
    public void refreshMembers(List<Member> newMembers) {
        // Null or empty input shows the no-info view and hides the list, and the adapter keeps its
        // previous rows.
        selectedUser = newMembers;
        if (selectedUser != null && selectedUser.size() > 0) {
            rlyNoInfo.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            mAdapter.refreshList(selectedUser);
        } else {
            rlyNoInfo.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
        }
    }

    @Override
    public void enableImgRightClick(boolean enable, boolean clear) {
        // Only the clear flag is acted on here; when it is true the picked users are dropped.
        if(clear){
            mAdapter.cleanPickedUsers();
        }
    }

    private void kickMembers() {
        // Sends the id of the group loaded in init together with the members picked in delete
        // mode.
        GroupUtil.kickMembers(getMainContext(), mPresenter, group.getId(), mAdapter.getPickedUsers());
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        kickMembers();
    }

    @Override
    public boolean onBackPressed() {
        // 清空数据源
        if (selectedUser != null) {
            // This also empties filetrUsers, because a search result list is that same object.
            selectedUser.clear();
        }

        // 返回显示群成员列表
        iFragmentActionCallback.showGroupMemberView(type,forwardMsgId);
        // 关闭软键盘
        mSearchBar.switchKeyboard(false);

        return true;
    }
}
