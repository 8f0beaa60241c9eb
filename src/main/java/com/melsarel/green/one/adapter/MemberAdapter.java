/*
 * Shows contact members in a list: each row gets an avatar, nickname, the member's subject names
 * joined by a separator, optional section headings, a location icon and a checkbox. Rows can be
 * picked in pick mode. Picks live in mPickedUsers, are toggled through pick() and reported as a
 * count to OnSelectedMemberListener, and each change rebinds the row. setGroup fixes the group
 * type and whether the group's class is in the stored class list. getLocationBusinessInfo
 * recomputes the location permission flags on each holder creation and on
 * refreshLocationBusinessInfo.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.ListUtil;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.event.LocationEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.user.login.model.Subject;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.LibSystemUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.holder.MemberViewHolder;
import com.melsarel.green.one.homepage.contacts.LocationActivity;
import com.melsarel.green.one.util.UserAvatarUtil;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * <p>
 *     进行正常显示通讯录成员，也可进行显示用于选择添加成员或者管理成员列表
 * </p>
 */
public class MemberAdapter extends BaseAdapter<Member, MemberViewHolder>{

    private static String TAG = MemberAdapter.class.getSimpleName();

    private OnSelectedMemberListener mOnSelectedMemberListener;

    private RealmList<Member> mPickedUsers = new RealmList<>();

    private boolean deleteMode;

    private boolean mInPickMode;//选择模式标记

    private Group mGroup;

    private List<String> groupMemberIds = new ArrayList<>();

    private boolean showTitle = true;

    private String mGroupType;

    private boolean mHideType;

    /**
     * Adapter position of the first student row in a class group, or -1 while not yet found;
     * onBindHolder sets it when binding headings and refreshList resets it so a new list finds it
     * again.
     */
    private int mStuStartIndex = -1;

    /**
     * Set by setGroup and getLocationBusinessInfo; true only when a group is set and its dataId
     * appears in the comma-separated class list from preferences.
     */
    private boolean isContains;//是否属于中心负责班级集合

    private boolean isTea;//是否是有定位权限的老师

    public MemberAdapter(Context context, List<Member> datas, int itemViewResId) {
        super(context, datas, itemViewResId);
    }

    public void setOnSelectedMemberListener(OnSelectedMemberListener listener){
        this.mOnSelectedMemberListener = listener;
    }

    /**
     * A null group yields type "ALL", which turns off headings. Example: class list "a,b" and
     * dataId "b" makes isContains true. setGroup does not rebind rows, so it should be called
     * before the list is shown, since onBindHolder dereferences mGroupType.
     */
    public void setGroup(Group group, boolean hideType) {
        this.mHideType = hideType;
        this.mGroup = group;
        if (mGroup == null) {
            mGroupType = "ALL";
        } else {
            mGroupType = mGroup.getType();
        }
        isContains = group != null && ArrayUtils.contains(LibSharedPreferenceUtil.getCtrClassList(iContext).split(","), group.getDataId());
    }

    public void setDeleteMode(boolean delMode){
        this.deleteMode = delMode;
    }

    public void setShowTitle(boolean value){
        this.showTitle = value;
    }

    /**
     * Adds the member ids of the group to groupMemberIds without clearing first; only a null group
     * clears the list. An invalid Realm list is skipped. Rows whose id is listed are shown checked
     * and disabled.
     */
    public void setAddMemberGroup(Group group){
        if (group == null) {
            groupMemberIds.clear();
        } else {
            RealmList<Member> members = group.getMembers();
            if (members.isValid()) {
                for (Member member : members) {
                    groupMemberIds.add(member.getId());
                }
            }
        }
    }

    public List<String> getHasAlreadyExistMemberIds(){
        return groupMemberIds;
    }

    public void setPickMode(boolean picked) {
        this.mInPickMode = picked;
        notifyDataSetChanged();
    }

    /**
     * <p>
     *     用户选中状态切换
     * </p>
     * @param position 条目位置下标
     * @param member 人员数据
     * @return boolean true代表选中 false代表取消选中
     */
    public boolean pick(int position, Member member) {
        // Toggles the row: a member not yet in mPickedUsers is picked, one already in it is
        // unpicked.
        return pick(position, member, !mPickedUsers.contains(member));
    }

    /**
     * <p>
     *     用于通知点击选中时的回调、显示状态的切换具体实现
     * </p>
     * @param position 点击效果的条目位置下标
     * @param member 人员适配器数据源
     * @param isPick 是否选中
     * @return boolean true代表选中 false代表取消选中
     */
    public boolean pick(int position, Member member, boolean isPick) {
        boolean state = false;
        if (isPick) {
            // The caller decides the state, so a member is added here without checking whether it
            // is already present.
            mPickedUsers.add(member);
            state = true;
        } else {
            mPickedUsers.remove(member);
        }
        if (mOnSelectedMemberListener != null) {
            mOnSelectedMemberListener.notifySelectedMemberCount(mPickedUsers.size());
        }
        // Rebinds only this row so its checkbox reflects the new pick state.
        notifyItemChanged(position);
        return state;
    }

    /**
     * <p>
     *     返回用户点击选中的用户列表
     * </p>
     * @return List 返回选中显示的列表
     */
    public List<Member> getPickedUsers() {
        // Returns the adapter's own list, so changes made by the caller change what the adapter
        // treats as picked.
        return mPickedUsers;
    }

    @Override
    public void refreshList(List<Member> datas){
        mStuStartIndex = -1;
        super.refreshList(datas);
    }

    public void cleanPickedUsers() {
        mPickedUsers.clear();
        // Also clears the ids of existing group members. Neither step rebinds rows.
        setAddMemberGroup(null);
    }

    @Override
    public MemberViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
        MemberViewHolder holder = new MemberViewHolder(view, iItemClick, null);
        // Permission flags are reread from preferences each time a holder is created.
        getLocationBusinessInfo();
        return holder;
    }

    @Override
    public void onBindHolder(MemberViewHolder holder, int position) {
        final Member item = getItem(position);

        UserAvatarUtil.setCircularAvatar(iContext, holder.mIvAvatar, item.getAvatarUrl());

        String nickName = ChatUserUtils.getNickName(item);
        holder.tvName.setText(nickName);
        holder.tvTags.setText(getSubjects(item.getSubjects()));

        holder.hideHeadTitle();

        // The first row has no divider above it.
        if(position == 0){
            holder.setDivider(false);
        } else {
            holder.setDivider(true);
        }

        //老师查看本班成员显示定位图标
        holder.ivLocaiton.setVisibility(View.GONE);
        if (isTea && mGroupType.equals("CLASS") && isContains && item.getUserType().equals("STUDENT")) {
            holder.ivLocaiton.setVisibility(View.VISIBLE);

            holder.ivLocaiton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tablets post a LocationEvent on the event bus; other devices open
                    // LocationActivity with the member id as the "id" extra.
                    if (DeviceUtil.isTablet(iContext)){
                        EventBusUtil.post(new LocationEvent().setId(item.getId()));
                    } else {
                        StartActivityUtil.startActivity(iContext, new Intent(iContext, LocationActivity.class)
                                .putExtra("id", item.getId()));
                    }
                }
            });
        }

        // With the type hidden, headings, checkbox setup and the pick-mode switch are all skipped.
        if (mHideType) {
            return;
        }

        // For CLASS groups, headings rely on teachers coming before students. For rows T, T, S, S:
        // position 0 gets the teacher heading and position 2 gets the student heading, which
        // stores mStuStartIndex = 2. Later binds of position 2 reuse that index. Other group types
        // show only a member-count heading on position 0.
        if (showTitle && !TextUtils.isEmpty(mGroupType) && ! mGroupType.equals("ALL")) {
            String userType = item.getUserType();
            if (mGroupType.equals("CLASS")) {
                if (position == 0 && userType.equals("TEACHER")) {
                    holder.setHeadTitle(iContext.getString(R.string.str_teacher));
                } else if (mStuStartIndex == position){
                    holder.setHeadTitle(iContext.getString(R.string.str_student));
                } else {
                    if (userType.equals("STUDENT")) {
                        if (position == 0) {
                            holder.setHeadTitle(iContext.getString(R.string.str_student));
                            mStuStartIndex = position;
                        } else if (getItem(position - 1).getUserType().equals("TEACHER")) {
                            mStuStartIndex = position;
                            holder.setHeadTitle(iContext.getString(R.string.str_student));
                        }
                    }
                }
            } else {
                if (position == 0){
                    holder.setHeadTitle(iContext.getString(R.string.str_members_count, getCount()));
                }
            }
        }

        // The checkbox is reset on every bind so that a recycled holder keeps no old state.
        holder.cb.setButtonDrawable(R.drawable.selector_checkbox);
        holder.cb.setEnabled(true);
        holder.cb.setChecked(false);

        // The user's own row can never be toggled. In delete mode it shows the cb_pressed
        // drawable; otherwise it shows as checked.
        if (LibSystemUtil.isMyself(iContext, item.getId())){
            if (deleteMode) {
                holder.cb.setEnabled(false);
                holder.cb.setButtonDrawable(R.drawable.cb_pressed);
            } else {
                holder.cb.setEnabled(false);
                holder.cb.setChecked(true);
            }
        } else if (groupMemberIds.size() > 0 && groupMemberIds.contains(item.getId())){
            holder.cb.setEnabled(false);
            holder.cb.setChecked(true);
        } else {
            holder.cb.setEnabled(true);
            // Plain rows mirror membership in mPickedUsers, as long as the Realm list is still
            // valid.
            if (mPickedUsers != null && mPickedUsers.isValid()){
                holder.cb.setChecked(mPickedUsers.contains(item));
            }
        }

        holder.switchPickMode(mInPickMode);
    }

    /**
     * Joins subject names with the separator string and then cuts exactly one trailing character.
     * Example: "Math", "Art" with "," gives "Math,Art". A null or empty list gives "".
     */
    private String getSubjects(List<Subject> subjects) {
        String s = "";

        if (!ListUtil.checkNull(subjects)) {
            StringBuilder names = new StringBuilder();
            String comma = iContext.getString(R.string.str_div_comma);
            for (Subject subject : subjects) {
                names.append(subject.getName()).append(comma);
            }
            s = names.substring(0, names.length() - 1);
        }

        return s;
    }

    /**
     * Receives the total number of picked members after each pick or unpick.
     */
    public interface OnSelectedMemberListener {
        void notifySelectedMemberCount(int count);
    }

    /**
     * A teacher counts only when the user type is "TEACHER" and the location right is "Y". Class
     * membership is rechecked against the current group.
     */
    public void getLocationBusinessInfo(){

        isTea = LibSharedPreferenceUtil.getUserType(iContext).equals("TEACHER") && LibSharedPreferenceUtil.getLocationRight(iContext).equals("Y");
        isContains = mGroup != null && ArrayUtils.contains(LibSharedPreferenceUtil.getCtrClassList(iContext).split(","), mGroup.getDataId());
    }

    //刷新控制权限
    public void refreshLocationBusinessInfo(){
        // Recomputes the flags, then rebinds all rows so location icons appear or disappear.
        this.getLocationBusinessInfo();
        notifyDataSetChanged();
    }


}
