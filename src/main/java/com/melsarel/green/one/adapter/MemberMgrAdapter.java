/*
 * Shows groups as collapsible sections for choosing members. Each section header shows the group
 * name and a group checkbox, and each item is a member with its own checkbox. Expansion is stored
 * per section index in mExpandFlags, which reads false by default, so every section starts
 * collapsed and reports zero items. Picks are kept in mPikedDatas keyed by member id. Locked ids
 * (the user or those from setLockedDatas) are never toggled, and each pick change posts a
 * GroupEvent. mHasAllLocked is shared between the header bind and hasMembersAllPicked and is only
 * meaningful right after that call.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.obvifen.base.commons.ListUtil;
import com.obvifen.base.eventbus.EventBusUtil;
import com.obvifen.lib.event.GroupEvent;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.user.login.model.Subject;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.LibSystemUtil;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.recycler.section.SectionAdapter;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.holder.HeaderViewHolder;
import com.melsarel.green.one.adapter.holder.MemberViewHolder;
import com.melsarel.green.one.util.UserAvatarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     成员管理权限修改适配器
 * </p>
 */
public class MemberMgrAdapter extends SectionAdapter<HeaderViewHolder, MemberViewHolder, BaseViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<Group> mDatas;

    private SparseBooleanArray mExpandFlags;

    /**
     * Keyed by member id, so picking the same member twice keeps one entry.
     */
    private Map<String, Member> mPikedDatas;

    private boolean mInPickMode;//选择模式标记

    /**
     * Set to true by the header bind and cleared by hasMembersAllPicked when it meets any member
     * that is not locked; true afterwards means no member of the group can be toggled.
     */
    private boolean mHasAllLocked;

    private Map<String, Member> mLockedDatas;

    /**
     * Supplies the layout manager, which must be a LinearLayoutManager, and does the scroll after
     * a section is expanded.
     */
    private RecyclerView mRvList;

    public MemberMgrAdapter(Context context, List<Group> groups, RecyclerView container) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mRvList = container;
        mPikedDatas = new HashMap<>();
        mLockedDatas = new HashMap<>();
        this.mDatas = groups;
        //init collapsed states
        mExpandFlags = new SparseBooleanArray();
    }

    /**
     * Does not rebind rows; the mode applies on the next bind.
     */
    public void setPickMode(boolean value) {
        this.mInPickMode = value;
    }

    /**
     * Expansion flags are tied to section indexes and are kept, so after a refresh a section at a
     * given index keeps the expanded state of whatever was there before.
     */
    public void refresh(List<Group> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own map, so changes made by the caller change the picks.
     */
    public Map<String, Member> getPickedMembers() {
        return mPikedDatas;
    }

    public int getPickedNum() {
        return mPikedDatas.size();
    }

    public boolean hasPicked(String id) {
        return mPikedDatas.containsKey(id);
    }

    /**
     * <p>
     *     判断传入的成员数据是否都被选中
     * </p>
     *
     * @param members 成员数据列表(某个组成员数据)
     * @return boolean true-全选 false
     */
    public boolean hasMembersAllPicked(List<Member> members) {
        // Skips locked members and returns false at the first unlocked member that is not picked.
        // An empty list, or one with only locked members, gives true. Example: A locked, B picked,
        // C unpicked gives false and leaves mHasAllLocked false.
        boolean allPicked = false;

        for (Member member : members) {
            String id = member.getId();
            if (hasLocked(id)){
                continue;
            }

            mHasAllLocked = false;
            if (!hasPicked(id)){
                return allPicked;
            }
        }

        allPicked = true;

        return allPicked;
    }

    /**
     * <p>
     *     设置默认选中并且不可点击的成员
     * </p>
     *
     * @param datas 选中成员数据
     */
    public void setLockedDatas(Map<String, Member> datas){
        // Stores the given map itself. It must not be null, because hasLocked calls containsKey on
        // it.
        mLockedDatas = datas;
    }

    /**
     * <p>
     *     判断成员是否被锁定（自己或默认选中不可点击的成员）
     * </p>
     *
     * @param id 成员id
     * @return boolean true-锁定 false
     */
    public boolean hasLocked(String id){
        // The current user is always locked, whatever the locked map holds.
        if (LibSystemUtil.isMyself(mContext, id)) return true;

        return mLockedDatas.containsKey(id);
    }

    @Override
    protected int getSectionCount() {
        return mDatas.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Collapsed sections contribute no item rows.
        return mExpandFlags.get(section) ? mDatas.get(section).getMembers().size() : 0;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(
                mInflater.inflate(R.layout.item_title, parent, false)
                , null, null);
    }

    @Override
    protected BaseViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // No footer holder is needed because hasFooterInSection always returns false.
        return null;
    }

    @Override
    protected MemberViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        MemberViewHolder holder = new MemberViewHolder(mInflater.inflate(R.layout.item_member, parent, false), null, null);
        return holder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(final HeaderViewHolder holder, final int section) {
        holder.initDivider(section);

        final Group item = mDatas.get(section);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Member rows start one position after the section header. Collapsing removes that
                // range and expanding inserts it. Example: header at 10 with 3 members and last
                // visible row 9 gives startIndex 11 > 9, so the list scrolls to 11 to show the new
                // rows.
                boolean originFlag = mExpandFlags.get(section);
                mExpandFlags.put(section, !originFlag);
                holder.setExpand(!originFlag);

                int startIndex = getPositionForSection(section) + 1;
                int memberCount = item.getMembers().size();

                if (originFlag) {
                    notifyItemRangeRemoved(startIndex, memberCount);
                } else {
                    LinearLayoutManager llm = (LinearLayoutManager) mRvList.getLayoutManager();
                    int lastPos = llm.findLastVisibleItemPosition();

                    notifyItemRangeInserted(startIndex, memberCount);

                    if (startIndex > lastPos) {
                        mRvList.scrollToPosition(startIndex);
                    }
                }
            }
        });

        holder.tvName.setText(item.getGroupName());

        //设置组flag
        holder.setExpand(mExpandFlags.get(section));
        // The listener is removed before setChecked so that setting the box during a rebind does
        // not fire the bulk pick.
        holder.cb.setOnCheckedChangeListener(null);

        // Must be set before hasMembersAllPicked, which clears it on any unlocked member. When
        // every member is locked the group checkbox is shown but disabled.
        mHasAllLocked = true;//判断该组人员是否都无须重复选择（已经选择过）
        boolean hasAllChildChecked = hasMembersAllPicked(item.getMembers());
        if (mHasAllLocked) {
            holder.cb.setChecked(hasAllChildChecked);
            holder.cb.setEnabled(false);
        } else {
            holder.cb.setEnabled(true);
            holder.cb.setChecked(hasAllChildChecked);

            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // pick treats its flag as "currently picked" and removes when it is true. So
                    // checking the group passes false, which adds each unlocked member, and
                    // unchecking passes true, which removes them.
                    boolean curState = !isChecked;//下位成员的选中状态与组的选中状态是相反的

                    List<Member> members = mDatas.get(section).getMembers();
                    for (Member member : members) {
                        if (!hasLocked(member.getId())) {
                            pick(member, curState);
                        }
                    }

                    // Member rows are rebound only when the section is expanded, since a collapsed
                    // section has no rows.
                    int childCount = getItemCountForSection(section);
                    if (childCount > 0 ){
                        notifyItemRangeChanged(getPositionForSection(section) + 1, childCount);
                    }
                }
            });
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(BaseViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(MemberViewHolder holder, final int section, int position) {
        holder.setParentPosition(section);
        holder.setChildPosition(position);

        final Member item = mDatas.get(section).getMembers().get(position);
        final String id = item.getId();

        UserAvatarUtil.setCircularAvatar(mContext, holder.mIvAvatar, item.getAvatarUrl());

        String nickName = ChatUserUtils.getNickName(item);
        holder.tvName.setText(nickName);
        holder.tvTags.setText(getSubjects(item.getSubjects()));

        holder.switchPickMode(mInPickMode);

        // Both values are captured at bind time. After a click, notifyItemChanged rebinds the row
        // so that the next click sees the new state.
        final boolean picked = hasPicked(id);
        final boolean isMyself = hasLocked(id);

        holder.cb.setChecked(picked);
        holder.cb.setEnabled(!isMyself);

        holder.setItemClick(new BaseViewHolder.OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMyself) return;

                pick(item, picked);

                // Subtracting the member's index in its group and one more gives the header
                // position. Example: row 14 with index 2 gives header 11. The header is rebound so
                // that its group checkbox recalculates.
                int parentPosition = position - mDatas.get(section).getMembers().indexOf(item) - 1;

                notifyItemChanged(position);
                notifyItemChanged(parentPosition);
            }
        });
    }

    /**
     * A true flag removes the member and a false flag adds it. A GroupEvent is posted on every
     * call, so a group checkbox change posts one event per unlocked member.
     */
    private void pick(Member member, boolean curPicked) {
        if (curPicked) {
            mPikedDatas.remove(member.getId());
        } else {
            mPikedDatas.put(member.getId(), member);
        }
        EventBusUtil.post(GroupEvent.build().pickMember(""));
    }

    /**
     * Joins subject names with the separator and cuts exactly one trailing character. For example,
     * "Math", "Art" gives "Math,Art". A null or empty list gives "".
     */
    private String getSubjects(List<Subject> subjects) {
        String s = "";

        if (!ListUtil.checkNull(subjects)) {
            StringBuilder names = new StringBuilder();
            String comma = mContext.getString(R.string.str_div_comma);
            for (Subject subject : subjects) {
                names.append(subject.getName()).append(comma);
            }
            s = names.substring(0, names.length() - 1);
        }

        return s;
    }

}
