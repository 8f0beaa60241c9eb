/*
 * Shows and edits the settings of one chat, either a one-to-one chat or a group. init reads the
 * chat id and chat type from the bundle, then refreshView either loads the member's flags, or
 * looks up the group, attaches a Realm change listener and picks the class or ordinary group
 * layout. Flipping a switch calls the presenter, which reports back through setSuccessed or
 * setFailed. A GroupEvent of type 8 for the open chat runs init again. The layout sections sit in
 * ViewStubs that are inflated once and later only shown or hidden.
 */
package com.melsarel.green.one.homepage.message;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.contacts.model.SysCmdGroup;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.homepage.message.Presenter.MessagePresenterImpl;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.ViewUtil;
import com.obvifen.lib.view.CustomToast;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.circularImageView.CircularImageView;
import com.obvifen.lib.view.dialog.MaterialDialog;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.swb.SwitchButton;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.GroupCreatorAdapter;
import com.melsarel.green.one.util.SystemUtil;
import com.melsarel.green.one.view.QrCodeDialog;

import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The EventBus subscription is made in init and dropped in onDestroyView, and the Realm group
 * listener is removed in onDestroy, so both live only as long as the fragment.
 */
public class SetChatFragment extends BaseFragment implements IMessageContract.SetChatView, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, BaseViewHolder.OnItemClick {

    private static final String TAG = SetChatFragment.class.getSimpleName();

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Bound lazily in refreshView through MessagePresenterImpl.bind when no presenter was injected
     * through setPresenter; every refresh reattaches this fragment as its settings view.
     */
    private IMessageContract.Presenter mPresenter;
    /**
     * 聊天对象
     */
    private String mChatTo;
    /**
     * 群组对象
     */
    private Group mGroup;
    /**
     * 好友对象
     */
    private Member member;
    /**
     * chatType 1  单聊 2 群聊
     */
    private int chatType;

    /**
     * 根View
     */
    private View mRootView;
    /**
     * 班群
     */
    private AppCompatTextView tvClass;// 班级
    private AppCompatTextView tvTeacher;// 老师数量
    private AppCompatTextView tvStudent;// 同学数量
    private AppCompatTextView tvScanMember;// 查看班群成员
    private CircularImageView imgHead;

    /**
     * 非班群
     */
    private AppCompatTextView tvGroupNum;// 群成员数量
    private AppCompatTextView tvGroupNumTips;// 群成员提示
    private AppCompatImageView ibEnter;
    private AppCompatTextView tvGroupName;// 当前聊天对象的群昵称
    private RecyclerView list;
    /**
     * 当前用户是否是群主
     */
    private boolean isMaster;
    /**
     * Filled by initActionBtn only when the current user is the group master: two placeholder
     * members whose ids "100" and "101" mark the add and delete cells that refreshList appends
     * after the real members.
     */
    private List<Member> actionUsers;
    private RelativeLayout rlyGroupName;
    private RelativeLayout rlyGroupQrcode;
    private RelativeLayout rlyScan;

    /**
     * 群主禁言
     */
    private SwitchButton sbBannedPost;
    /**
     * 置顶聊天
     */
    private SwitchButton sbTopChat;
    /**
     * 消息免打扰
     */
    private SwitchButton sbMaskMsg;

    private AppCompatTextView btnExitGroup;
    private CustomToast customToast;
    private RelativeLayout llyGroupNum;

    /**
     * 列表适配器
     */
    private GroupCreatorAdapter mGroupCreatorAdapter;
    /**
     * The class and group stubs are inflated on first use only, because a ViewStub can be inflated
     * just once; later visits toggle their visibility instead.
     */
    private ViewStub vsClass;
    private ViewStub vsGroup;
    private ViewStub vsSingle;
    private View divSingle;
    private View divGroup;
    private ViewStub vsBannedPost;
    /**
     * Inflation flags for the class section, the group section and the banned-post switch; each is
     * checked before inflate so the second visit calls setVisibility rather than inflating again.
     */
    private boolean inflateClassView = false;
    private boolean inflateGroupView = false;
    private boolean isInflateBanndPost = false;

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // Tablets and phones use separate layouts; both must contain the same view ids, since
        // every lookup below is shared.
        if (isTablet()) {
            mRootView = inflater.inflate(R.layout.fragment_chat_setting, container, false);
        } else {
            mRootView = inflater.inflate(R.layout.fragment_chat_setting_ph, container, false);
        }
        return mRootView;
    }

    @Override
    public void setView(View rootView) {
        vsClass = (ViewStub) rootView.findViewById(R.id.vs_class);
        vsGroup = (ViewStub) rootView.findViewById(R.id.vs_group);
        vsSingle = (ViewStub) rootView.findViewById(R.id.vs_single);
        vsBannedPost = (ViewStub) rootView.findViewById(R.id.vs_banned_post);

        // 单聊
        vsSingle.inflate();

        sbTopChat = (SwitchButton) rootView.findViewById(R.id.sb_top_chat);
        sbMaskMsg = (SwitchButton) rootView.findViewById(R.id.sb_mask_message);

        divSingle = (View) rootView.findViewById(R.id.div_single);

        // Its click listener is attached only in inflateGroupView, so the button reacts only once
        // the group section exists.
        btnExitGroup = (AppCompatTextView) mRootView.findViewById(R.id.btn_exit_group);

    }

    @Override
    public void setValue() {
        if(isTablet()) {
            // On tablets, the divider is indented by the common margin, already in pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divSingle.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.common_margin);
            divSingle.setLayoutParams(layoutParams);

            switchImgBackVisible(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        sbTopChat.setOnCheckedChangeListener(this);
        sbMaskMsg.setOnCheckedChangeListener(this);
    }

    /**
     * Also called again from onEvent when the open group changes, so every step here must be safe
     * to repeat.
     */
    @Override
    public void init() {
        EventBusUtil.register(this);
        ScreenUtil.closeKeyboard(getMainContext());
        // Without a bundle, the chat id and type from the previous call are kept; a bundle without
        // "chatType" falls back to 1, a single chat.
        if (null != iBundle) {
            mChatTo = iBundle.getString("chat_to", "");
            chatType = iBundle.getInt("chatType", 1);
        }

        // Drops the listener of the previously shown group so that refreshView registers a fresh
        // one.
        if (mGroup != null) {
            mGroup.removeChangeListeners();
            mGroup = null;
        }
        refreshView();
    }

    @Override
    public boolean onBackPressed() {
        // Returns to page 0 and consumes the back press, so the host never handles it.
        iFragmentActionCallback.changePageById(0);
        return true;
    }

    @Override
    public void setBundle(Bundle bundle) {
        iBundle = bundle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                iFragmentActionCallback.changePageById(0);
                break;
            case R.id.rly_scan:
                iFragmentActionCallback.showGroupMemberView(1, "");
                break;
            case R.id.btn_exit_group:
                // Tablets leave or delete the group at once; phones ask first with a bottom
                // dialog.
                if (isTablet()) {
                    exitGroup();
                } else {
                    showExitGroupDialog();
                }
                break;
            case R.id.lly_group_num:
                iFragmentActionCallback.showGroupMemberView(3, "");
                break;
            case R.id.rly_group_name:
                // Only the group master may open page 4; for other users the click does nothing.
                if (isMaster) {
                    iFragmentActionCallback.changePageById(4);
                }
                break;
            case R.id.rly_group_qrcode:
                // The QR dialog is only built when a group with a non-empty id is loaded.
                if (null != mGroup && !TextUtils.isEmpty(mGroup.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", mGroup.getId());
                    QrCodeDialog qrCodeDialog = new QrCodeDialog(getMainContext(), R.style.Dialog, bundle, true);
                    qrCodeDialog.show();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any chat type other than 1 is treated as a group.
        boolean isGroup = chatType == 1 ? false : true;
        // With no valid group, or with no member found, the switch changes on screen but nothing
        // is sent to the presenter.
        if (isGroup ? RealmMan.isValid(mGroup) : member != null) {
            String id = isGroup ? mGroup.getId() : member.getId();
            String easeId = isGroup ? mGroup.getEaseId() : member.getEaseId();
            switch (buttonView.getId()) {
                case R.id.sb_banned_post:// 群主禁言
                    // This switch exists only for the master, because refreshViewByType inflates
                    // it only then.
                    mPresenter.setGroupSilent(id, isChecked);
                    break;
                case R.id.sb_top_chat:
                    mPresenter.setTopChat(1, id, easeId, isGroup, isChecked);
                    break;
                case R.id.sb_mask_message:
                    mPresenter.setBlockMsg(1, id, easeId, isGroup, isChecked);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The Realm object may have been invalidated since it was loaded, so the group is fetched
        // again by chat id before use.
        if (!RealmMan.isValid(mGroup)) {
            mGroup = ChatUserUtils.getGroup(mChatTo);
        }
        String id = mDatas.get(position).getId();
        // Only the placeholder cells react: "100" adds members and needs a valid group, "101"
        // opens the member view; clicks on real members fall through both tests.
        if (id.equals("100") && RealmMan.isValid(mGroup)) {
            if (isTablet()) {
                iActionCallback.addGroupMember(mGroup);
            } else {
                SystemUtil.startGroupCreator(getMainContext(), getString(R.string.str_add_group_member), mGroup.getId());
            }
        } else if (id.equals("101")) {
            iFragmentActionCallback.showGroupMemberView(2, "");
        }
    }

    @Override
    public void setFailed(int type) {
        // Type 0 is top chat, 1 is mute and 2 is banned post; the matching switch is flipped to
        // the opposite of its current state.
        switch (type) {
            case 0:
                sbTopChat.setChecked(!sbTopChat.isChecked(), false);
                break;
            case 1:
                sbMaskMsg.setChecked(!sbMaskMsg.isChecked(), false);
                break;
            case 2:
                sbBannedPost.setChecked(!sbBannedPost.isChecked(), false);
                break;

            default:
                break;
        }
    }

    @Override
    public void setSuccessed(int type) {
        // Uses the same mapping as setFailed, 0 top chat, 1 mute and 2 banned post, and flips the
        // matching switch in the same way.
        switch (type) {
            case 0:
                sbTopChat.setChecked(!sbTopChat.isChecked(), false);
                break;
            case 1:
                sbMaskMsg.setChecked(!sbMaskMsg.isChecked(), false);
                break;
            case 2:
                sbBannedPost.setChecked(!sbBannedPost.isChecked(), false);
                break;

            default:
                break;
        }
    }

    private void refreshView() {

        if (mPresenter == null) {
            mPresenter = MessagePresenterImpl.bind((BaseActivity) getMainContext());
        }
        mPresenter.setChatSetView(this);

        switch (chatType) {
            case 1:// 单聊
                // A single chat needs no group updates, so any listener left from an earlier group
                // is removed.
                if (mGroup != null) {
                    mGroup.removeChangeListeners();
                }
                refreshSingleView();
                break;
            case 2:// 群组

                setTitle(getString(R.string.str_group_setting));
                if (mSetMenuListener != null) {
                    mSetMenuListener.setToolMenuTitle(getString(R.string.str_group_setting));
                    mSetMenuListener.setToolMenuBtn(false, null, null);
                }
                Group group = ChatUserUtils.getGroup(mChatTo);
                // When the same group is shown again, for example init reruns for an unchanged
                // chat, the listener is kept and the view is only redrawn.
                if (RealmMan.isValid(mGroup) && RealmMan.isValid(group) && group.getEaseId().equals(mGroup.getEaseId())) {
                    refreshViewByType();
                } else {

                    // A different group replaces the old one even if invalid; in that case no
                    // listener is added and nothing is drawn.
                    mGroup = group;
                    Log.d(getLogTag(), " mGroup.addChangeListener .......");
                    if (RealmMan.isValid(mGroup)) {
                        mGroup.removeChangeListeners();
                        mGroup.addChangeListener(new RealmChangeListener<Group>() {
                                                     @Override
                                                     public void onChange(Group element) {
                                                         Log.d(getLogTag(), " onChange .......");
                                                         // Realm may call back after the activity starts
                                                         // finishing or after the object is deleted, so both
                                                         // are checked before redrawing.
                                                         if (RealmMan.isValid(element) && !getMainContext().isFinishing()) {
                                                             mGroup = element;
                                                             refreshViewByType();
                                                         }
                                                     }
                                                 }
                        );
                        refreshViewByType();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void refreshSingleView() {
        // Hides every group-only part of the screen, since the fragment may have shown a group
        // before.
        vsClass.setVisibility(View.GONE);
        vsGroup.setVisibility(View.GONE);

        btnExitGroup.setVisibility(View.GONE);
        vsBannedPost.setVisibility(View.GONE);
        String title = isTablet() ? getString(R.string.str_chat_setting) : getString(R.string.str_single_chat_setting);
        setTitle(title);
        if (mSetMenuListener != null) {
            mSetMenuListener.setToolMenuTitle(title);
            mSetMenuListener.setToolMenuBtn(false, null, null);
        }

        // The chat id is an ease id here; if no member matches, the switches keep their previous
        // state and later toggles are ignored by onCheckedChanged.
        member = ChatUserUtils.getMemberByEaseId(mChatTo);
        if (member != null) {
            // A flag of exactly "Y" turns the switch on; null, empty or any other value turns it
            // off.
            sbMaskMsg.setChecked(!TextUtils.isEmpty(member.getBlock()) && member.getBlock().equals("Y"), false);
            sbTopChat.setChecked(!TextUtils.isEmpty(member.getBeTop()) && member.getBeTop().equals("Y"), false);
        }
    }

    private void inflateClassView() {
        // First call inflates the class stub and binds its views; later calls only make it
        // visible, and both paths hide the group section and the exit button.
        if (!inflateClassView) {
            vsClass.inflate();
            // 班群
            imgHead = (CircularImageView) mRootView.findViewById(R.id.img_head);
            tvClass = (AppCompatTextView) mRootView.findViewById(R.id.tv_class);
            tvTeacher = (AppCompatTextView) mRootView.findViewById(R.id.tv_teacher);
            tvStudent = (AppCompatTextView) mRootView.findViewById(R.id.tv_student);
            tvScanMember = (AppCompatTextView) mRootView.findViewById(R.id.tv_scan_members);
            rlyScan = (RelativeLayout) mRootView.findViewById(R.id.rly_scan);
            rlyScan.setOnClickListener(this);

            // The "view members" label shows only on tablets; on phones it stays INVISIBLE so it
            // still takes its space.
            tvScanMember.setVisibility(isTablet() ? View.VISIBLE : View.INVISIBLE);
        } else {
            vsClass.setVisibility(View.VISIBLE);
        }
        inflateClassView = true;
        vsGroup.setVisibility(View.GONE);
        btnExitGroup.setVisibility(View.GONE);

        refreshClassView();
    }

    /**
     * Needs mGroup set and the class stub already inflated, otherwise the text views are still
     * null.
     */
    public void refreshClassView() {
        setTitle(getString(R.string.str_class_set));
        if (isTablet()) {
            switchImgRightVisible(View.GONE);
        } else if (mSetMenuListener != null) {
            mSetMenuListener.setToolMenuBtn(false, null, null);
        }
        tvClass.setText(mGroup.getGroupName());
        // Teacher and student counts are fed into formatted string resources.
        tvTeacher.setText(getString(R.string.str_number_teachers, mGroup.getTeacherNum()));
        tvStudent.setText(getString(R.string.str_number_students, mGroup.getStudentNum()));
        ChatUserUtils.setChatGroupAvatar(getMainContext(), imgHead, mChatTo);
    }

    private void inflateGroupView() {
        if (!inflateGroupView) {
            vsGroup.inflate();

            // 非班群
            llyGroupNum = (RelativeLayout) mRootView.findViewById(R.id.lly_group_num);
            tvGroupNum = (AppCompatTextView) mRootView.findViewById(R.id.tv_group_num);
            tvGroupNumTips = (AppCompatTextView) mRootView.findViewById(R.id.tv_group_num_tips);
            ibEnter = (AppCompatImageView) mRootView.findViewById(R.id.ib_enter);
            tvGroupName = (AppCompatTextView) mRootView.findViewById(R.id.tv_group_name);
            list = (RecyclerView) mRootView.findViewById(R.id.list);
            divGroup = (View) mRootView.findViewById(R.id.div_group);
            rlyGroupName = (RelativeLayout) mRootView.findViewById(R.id.rly_group_name);
            rlyGroupQrcode = (RelativeLayout) mRootView.findViewById(R.id.rly_group_qrcode);
            llyGroupNum.setOnClickListener(this);
            rlyGroupName.setOnClickListener(this);
            rlyGroupQrcode.setOnClickListener(this);

            btnExitGroup.setOnClickListener(this);
            // The adapter is built on this new list; refreshList later clears and refills the same
            // list object, so the adapter keeps seeing it.
            mDatas = new ArrayList<>();
            mGroupCreatorAdapter = new GroupCreatorAdapter(getMainContext(), mDatas, isTablet() ?
                    R.layout.item_group_member : R.layout.item_group_member_ph);
            mGroupCreatorAdapter.setDeleteMode(false);
            // The grid has 10 columns on tablets and 6 on phones, the same counts refreshList uses
            // to cap the members shown.
            ViewUtil.bindGridAdapter(getMainContext(), list, mGroupCreatorAdapter, false, isTablet() ? SPAN_COUNT_LAND : SPAN_COUNT_PORTRAIT);
            mGroupCreatorAdapter.setItemClick(this);
            // 设置间距
            if (isTablet()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divGroup.getLayoutParams();
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.common_margin);
                divGroup.setLayoutParams(layoutParams);
            }
        } else {
            vsGroup.setVisibility(View.VISIBLE);
        }

        inflateGroupView = true;
        btnExitGroup.setVisibility(View.VISIBLE);
        vsClass.setVisibility(View.GONE);

        refreshGroupView();
    }

    // 刷新群组设置信息
    private void refreshGroupView() {
        // Does nothing until inflateGroupView has run, because the group views are still unbound.
        if (inflateGroupView) {
            Log.d(getLogTag(), "mGroup.getMembers().size() ==== " + mGroup.getMembers().size());
            setTitle(getString(R.string.str_group_setting));
            if (mSetMenuListener != null) {
                mSetMenuListener.setToolMenuTitle(getString(R.string.str_group_setting));
                mSetMenuListener.setToolMenuBtn(false, null, null);
            }

            if (mGroup == null) {
                showTips(getString(R.string.str_exception_group));
            } else {
                Log.d(TAG, "mGroup.getMasterId() === " + mGroup.getMasterId());
                // isMaster changes only when the group names a master; with an empty master id the
                // value from the previous group stays.
                if (!TextUtils.isEmpty(mGroup.getMasterId())) {
                    isMaster = LibSharedPreferenceUtil.getEaseId(getMainContext()).equals(mGroup.getMasterId());
                }

                initActionBtn();
                tvGroupName.setText(mGroup.getGroupName());
                // Member count is students plus teachers, for example 12 students and 3 teachers
                // show "15".
                tvGroupNum.setText(getString(R.string.str_group_member_num, "" + (mGroup.getStudentNum() + mGroup.getTeacherNum())));
                btnExitGroup.setText(isMaster ? R.string.str_delete_group : R.string.str_exit_group);

                if (RealmMan.isValid(mGroup)) {
                    refreshList(mGroup.getMembers());
                }
            }
        }
    }

    List<Member> mDatas = new ArrayList<>();

    public static final int SPAN_COUNT_PORTRAIT = 6;// 手机列数
    public static final int SPAN_COUNT_LAND = 10;// 平板列数

    /**
     * The parameter shadows the field: the field is the list shared with the adapter, the
     * parameter is the group's member list.
     */
    @Override
    public void refreshList(List<Member> mDatas) {

        if (this.mDatas != null) {
            this.mDatas.clear();
        } else {
            this.mDatas = new ArrayList<>();
        }

        // Two cells are left for the add and delete buttons when the user is master. For example,
        // on a phone with 9 members the master sees 4 members plus 2 buttons, a single row of 6,
        // while others see the first 6 members.
        int topCounts = isTablet() ? (isMaster ? SPAN_COUNT_LAND - 2 : SPAN_COUNT_LAND) : (isMaster ? SPAN_COUNT_PORTRAIT - 2 : SPAN_COUNT_PORTRAIT);
        // subList is only a view of the caller's list, but its entries are copied by addAll on the
        // next line, so the caller's list is not kept.
        mDatas = mDatas.size() > topCounts ? mDatas.subList(0, topCounts) : mDatas;

        this.mDatas.addAll(mDatas);

        if (isMaster && actionUsers != null && actionUsers.size() > 0) {
            this.mDatas.addAll(actionUsers);
        }

        mGroupCreatorAdapter.refreshList(this.mDatas);

    }

    private void initActionBtn() {
        // 群主
        if (isMaster) {
            // The two placeholders reuse Member: the id marks the action and the drawable resource
            // id is stored through setAvatarColor for the adapter to draw.
            actionUsers = new ArrayList<>();
            Member memberAdd = new Member();
            memberAdd.setId("100");
            memberAdd.setAvatarColor(R.drawable.btn_add_face_selector);

            Member memberDel = new Member();
            memberDel.setId("101");
            memberDel.setAvatarColor(R.drawable.btn_del_user_act_selector);

            actionUsers.add(memberAdd);
            actionUsers.add(memberDel);
        }
    }

    @Override
    public Activity getMainContext() {
        // Returns the hosting activity from getActivity, so it is null while the fragment is
        // detached.
        return getActivity();
    }

    @Override
    public void setPresenter(IMessageContract.Presenter presenter) {
        this.mPresenter = presenter;

    }

    @Override
    public void showTips(String msg) {
        // One toast is created lazily and reused; phones center it, tablets use its short default.
        if (customToast == null) {
            customToast = new CustomToast(getMainContext());
        }
        if(isTablet()) {
            customToast.showShort(msg);
        } else {
            customToast.showWithGravity(msg, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(getLogTag(), " mGroup.removeChangeListeners .......");
        // Stops Realm callbacks, which would otherwise keep refreshing views of a destroyed
        // fragment.
        if (mGroup != null)
            mGroup.removeChangeListeners();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in init.
        EventBusUtil.unRegister(this);
    }

    private void showExitGroupDialog() {
        MaterialDialog.BtnClickCallback callback = new MaterialDialog.BtnClickCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                exitGroup();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        };

        // The master deletes the group and anyone else leaves it, so the confirmation text follows
        // isMaster.
        String s = isMaster ? getString(R.string.str_delete_group_tips) : getString(R.string.str_exit_group_tips);

        new MaterialDialog.Builder(getMainContext())
                .hideTop(true)
                .content(s)
                .negativeTxt(R.string.str_cancel)
                .positiveTxt(R.string.str_confirm)
                .setOnBtnClickListener(callback)
                .build()
                .showWithGravity(Gravity.BOTTOM);
    }

    /**
     * 退出或解散群
     */
    private void exitGroup() {
        // An invalid or missing group makes the call a no-op; otherwise the master deletes the
        // group and other users leave it.
        if (!RealmMan.isValid(mGroup)) return;
        if (isMaster) {
            mPresenter.deleteGroup(mGroup.getId());
        } else {
            mPresenter.exitGroup(mGroup.getId());
        }
    }

    /**
     * Needs a non-null mGroup; it compares the stored ease id with the master id before anything
     * else.
     */
    private void refreshViewByType() {
        // 群主才有群禁言
        if (LibSharedPreferenceUtil.getEaseId(getMainContext()).equals(mGroup.getMasterId())) {
            if (!isInflateBanndPost) {
                // The banned-post switch is inflated and wired only for the master, the first time
                // it is needed.
                vsBannedPost.inflate();
                sbBannedPost = (SwitchButton) mRootView.findViewById(R.id.sb_banned_post);
                sbBannedPost.setOnCheckedChangeListener(this);
                isInflateBanndPost = true;
            } else {
                vsBannedPost.setVisibility(View.VISIBLE);
            }
            if (RealmMan.isValid(mGroup)) {
                // Status "F" shows the group as banned; any other or empty status leaves the
                // switch off.
                sbBannedPost.setChecked(!TextUtils.isEmpty(mGroup.getStatus()) && mGroup.getStatus().equals("F"), false);
            }
        } else {
            vsBannedPost.setVisibility(View.GONE);
        }

        setSbStatus();

        // Type "CLASS" selects the class layout; every other type gets the ordinary group layout
        // with member grid and exit button.
        if (mGroup.getType().equals("CLASS")) {
            inflateClassView();
        } else {
            inflateGroupView();
        }
    }

    /**
     * 设置各按钮的状态
     */
    private void setSbStatus() {
        // Same rule as in a single chat: only a flag of "Y" turns mute or top chat on.
        sbMaskMsg.setChecked(!TextUtils.isEmpty(mGroup.getBlock()) && mGroup.getBlock().equals("Y"), false);
        sbTopChat.setChecked(!TextUtils.isEmpty(mGroup.getBeTop()) && mGroup.getBeTop().equals("Y"), false);
    }

    /**
     * Delivered on the main thread, so init can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupEvent event) {
        SysCmdGroup cmd = event.getData();
        String groupId = "";
        if (cmd != null) {
            groupId = cmd.getEaseId();
        }
        switch (event.getType()) {
            case 8:
                // Only type 8 for the group currently open rebuilds the screen; other types and
                // other groups are ignored.
                if (groupId.equals(mChatTo)) {
                    init();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs; all refreshing happens in init and the Realm listener.
        Log.d(getLogTag(), "onresume");
    }
}
