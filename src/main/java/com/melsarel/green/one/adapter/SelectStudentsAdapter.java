/*
 * Backs an expandable list of groups and their members, each with a check box, and keeps two
 * derived selections: checked groups, and individually checked members that no checked group
 * already covers. A tap on a member row, a member check box, a group check box or a group's count
 * text changes the check flags on the shared GroupsModel and GroupMembersModel objects.
 * getCheckedCount then rebuilds both selection lists, the listener gets the new count and lists,
 * and the views are rebound. Checking a member is refused when its user id is already selected
 * through another group or another member entry.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.util.component.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectStudentsAdapter extends BaseExpandableListAdapter {
	private static final String TAG = SelectStudentsAdapter.class.getSimpleName();
	/**
	 * This is the adapter's own list, filled from the constructor argument, but it holds the same
	 * model objects, so check flags set here are visible to whoever passed them in.
	 */
	private List<GroupsModel> groupList = new ArrayList<GroupsModel>();
	/**
	 * Rebuilt from scratch by each getCheckedCount; ischeckedGroupAdapter reads it between
	 * rebuilds, so it reflects the selection as of the last recount.
	 */
	private List<GroupsModel> checkedGroupAdapter = new ArrayList<GroupsModel>();
	/**
	 * Holds checked members outside any checked group, also rebuilt by getCheckedCount;
	 * isCheckedOnly matches new picks against it by user id.
	 */
	private List<GroupMembersModel> checkedMemberAdapter = new ArrayList<GroupMembersModel>();
	private Context mContext;
	private OnCountStateChangeListener mOnCountStateChangeListener;
	
	/**
	 * Both callbacks fire together after every member or group click, the count first and then the
	 * two rebuilt lists.
	 */
	public interface OnCountStateChangeListener{
		/**
		 * 实现影响学生人数的变化
		 * @param count
		 */
		public void countStateChange(int count);
		/**
		 *点击过程中班级与学生的改变 
		 */
		public void checkedStateChange(List<GroupsModel> checkedGroupAdapter,List<GroupMembersModel> checkedMemberAdapter);
	}
	
	public void setOnCountStateChangeListener(OnCountStateChangeListener onCountStateChangeListener){
		this.mOnCountStateChangeListener = onCountStateChangeListener;
	}

	/**
	 * Runs a recount once so the selection lists and getters reflect flags already set on the
	 * passed-in models before any click.
	 */
	public SelectStudentsAdapter(Context context, List<GroupsModel> groupList) {
		this.mContext = context;
		this.groupList.addAll(groupList);
		getCheckedCount();
	}

	// 返回特定位置的子元素(ChildElement)
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getMembers().get(childPosition);
	}

	// 取得子元素(ChildElement)的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 取得显示给定分组给定子位置的数据用的视图
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		GroupMembersModel membersModel = groupList.get(groupPosition).getMembers().get(childPosition);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.select_students_child_item, null);
			mViewHolder.childItem = (View) convertView.findViewById(R.id.select_stu_child_item);
			mViewHolder.ivMemberIcon = (ImageView) convertView.findViewById(R.id.iv_student_icon);
			mViewHolder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_student_name);
			mViewHolder.cbMemberSelect = (CheckBox) convertView.findViewById(R.id.cb_select_student);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		BaseApplication.getInstance().loadImage4User(membersModel.getFigureUrl(), mViewHolder.ivMemberIcon);
		String userIdText = "" + membersModel.getUserId();
		
		mViewHolder.tvMemberName.setText(membersModel.getFullname());
		mViewHolder.cbMemberSelect.setChecked(membersModel.isChecked());
		
		// New listeners are made on every bind so recycled views carry the current positions; the
		// last argument tells handleClick whether the check box itself or the whole row was
		// tapped.
		mViewHolder.cbMemberSelect.setOnClickListener(new ChildCheckBoxClick(mViewHolder.cbMemberSelect,
				childPosition,groupPosition,true));
		mViewHolder.childItem.setOnClickListener(new ChildCheckBoxClick(mViewHolder.cbMemberSelect,
				childPosition,groupPosition,false));
		return convertView;
	}

	class ChildCheckBoxClick implements View.OnClickListener{
		private CheckBox checkbox;
		private int childPosition;
		private int groupPosition;
		private boolean isCheckBox;
		
		public ChildCheckBoxClick(CheckBox cb,int childPosition,int groupPosition,boolean isCheckBox){
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			this.checkbox = cb;
			this.isCheckBox = isCheckBox;
		}
		
		@Override
		public void onClick(View v) {
			handleClick(checkbox, childPosition, groupPosition, isCheckBox);
		}
		
	}
	
	/**
	 * The condition reduces to this: a checked member is always toggled off, and an unchecked
	 * member is toggled on only if onCheckBoxClickEvent does not block it, which also shows a
	 * toast and clears the box. For example, an unchecked member whose user id is already in
	 * checkedMemberAdapter under another group is blocked and nothing else changes.
	 */
	public void handleClick(CheckBox checkbox,
			int childPosition, int groupPosition,boolean isCheckBox) {

		if((isCheckBox && !groupList.get(groupPosition).getMembers().get(childPosition).isChecked())?
				!onCheckBoxClickEvent(checkbox, childPosition, groupPosition):
					isCheckBox || (groupList.get(groupPosition).getMembers().get(childPosition).isChecked())||
					!onCheckBoxClickEvent(checkbox, childPosition, groupPosition)){
			groupList.get(groupPosition).getMembers().get(childPosition)
					.toggle();
			// After the toggle, the loop clears any member that also belongs to another checked
			// group and counts the rest; a group of 3 with 2 checked gets childCheckCount 2 and
			// stays unchecked, and the group is checked only when every member is.
			int childrenCount = groupList.get(groupPosition).getMembers().size();
			int childCheckCount = childrenCount;
			boolean childrenAllIsChecked = true;
			for (int i = 0; i < childrenCount; i++) {
				if (ischeckedGroupAdapter(groupList.get(groupPosition).getMembers().get(i)))
					groupList.get(groupPosition).getMembers().get(i)
						.setChecked(false);
				if (!groupList.get(groupPosition).getMembers().get(i).isChecked()) {
					childrenAllIsChecked = false;
					childCheckCount--;
				}
			}
			groupList.get(groupPosition).setChecked(childrenAllIsChecked);
			groupList.get(groupPosition).setChildCheckCount(childCheckCount);
			// The recount must run before checkedStateChange so the lists it passes are current.
			if(mOnCountStateChangeListener !=null){
				mOnCountStateChangeListener.countStateChange(getCheckedCount());
				mOnCountStateChangeListener.checkedStateChange(checkedGroupAdapter,checkedMemberAdapter);
			}
			// Rebinds every row so check boxes and the n/total text match the models again,
			// including a box just cleared by a blocked click.
			notifyDataSetChanged();
		}
	}

	// 取得指定分组的子元素数
	@Override
	public int getChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).getMemberCount();
	}

	// 返回指定位置的分组数据
	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	// 返回分组的数目
	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	// 返回分组的ID
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 取得显示指定分组的视图
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupsModel groupsModel = groupList.get(groupPosition);
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.select_students_group_item, null);
			mViewHolder.tvGroupName = (TextView) convertView
					.findViewById(R.id.tv_select_students_group_name);
			mViewHolder.tvSelectCount = (TextView) convertView
					.findViewById(R.id.tv_select_students_count);
			mViewHolder.cbGroupSelect = (CheckBox) convertView
					.findViewById(R.id.cb_select_students_group_all);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tvGroupName.setText(groupsModel.getGroupName());
		// Caps the shown number at the member count; childCheckCount 5 with 4 members shows "4/4".
		int checkedNum = groupsModel.getChildCheckCount()>=groupsModel.getMemberCount()?
				groupsModel.getMemberCount():groupsModel.getChildCheckCount();
		mViewHolder.tvSelectCount.setText(checkedNum+"/"+groupsModel.getMemberCount());
		if (isExpanded)
			mViewHolder.tvGroupName.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.arrowed_down), null, null, null);
		else
			mViewHolder.tvGroupName.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.arrowed_right), null, null, null);
		mViewHolder.cbGroupSelect.setChecked(groupsModel.isChecked());
		// Both the count text and the check box toggle the whole group.
		mViewHolder.tvSelectCount.setOnClickListener(new GroupCheckBoxClick(groupPosition));
		mViewHolder.cbGroupSelect.setOnClickListener(new GroupCheckBoxClick(groupPosition));
		return convertView;
	}
	
	class GroupCheckBoxClick implements View.OnClickListener{
		private int groupPosition;
		
		public GroupCheckBoxClick(int groupPosition){
			this.groupPosition = groupPosition;
		}
		
		@Override
		public void onClick(View v) {
			// Sets every member to the group's new state without the cross-group check that
			// handleClick makes; the following recount drops individually checked members that a
			// checked group already covers.
			groupList.get(groupPosition).toggle();
			boolean groupIsChecked = groupList.get(groupPosition).isChecked();
			int childrenCount = groupList.get(groupPosition).getMembers().size();
			for (int i = 0; i < childrenCount; i++) {
				groupList.get(groupPosition).getMembers().get(i)
					.setChecked(groupIsChecked);
			}
			groupList.get(groupPosition).setChildCheckCount(groupIsChecked	?childrenCount:0);
			if(mOnCountStateChangeListener !=null){
				mOnCountStateChangeListener.countStateChange(getCheckedCount());
				mOnCountStateChangeListener.checkedStateChange(checkedGroupAdapter,checkedMemberAdapter);
			}
			notifyDataSetChanged();
		}
		
	}

	// 指明组的id是否是稳定的
	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 设置子元素是否可选中
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable through the list itself; selection is driven only by the
		// click listeners set in getChildView.
		return false;
	}

	/**
	 * 获取选择的对象的个数
	 * @return int
	 * 
	 */
	private int getCheckedCount() {
		// Counts each checked group as one, plus each checked member of other groups whose user id
		// is not yet listed and not in another checked group. Example: group A checked with users
		// 1 and 2, group B unchecked with users 1 and 3 checked. With A first, B's user 1 is
		// skipped and user 3 is added, total 2. With B first, both are added, then A adds one and
		// removes B's user 1, total again 2.
		int checkedCount = 0;
		checkedGroupAdapter.clear();
		checkedMemberAdapter.clear();
		if (groupList != null && groupList.size() > 0) {
			for (int i = 0; i < groupList.size(); i++) {
				if (groupList.get(i).isChecked()&& !checkedGroupAdapter.contains(groupList.get(i))) {
					checkedCount++;
					checkedGroupAdapter.add(groupList.get(i));
					// Walks backwards so removing by index skips no element, and takes back the
					// count for members this group now covers.
					for (int k = checkedMemberAdapter.size() - 1; k >= 0; k--) {
						if (ischeckedGroupAdapter(checkedMemberAdapter.get(k))) {
							checkedMemberAdapter.remove(k);
							checkedCount--;
						}
					}
				} else {
					for (GroupMembersModel member : groupList.get(i).getMembers()) {
						if (member.isChecked() && !isCheckedOnly(member)
								&&!ischeckedGroupAdapter(member)&&
								!checkedMemberAdapter.contains(member)){
							checkedCount++;
							checkedMemberAdapter.add(member);
						}
					}
				}
			}
		}
		return checkedCount;
	}
	
	/**
	 * 当单选时,应判断学生是否已经存在选中的列表中
	 * @param member
	 * @return
	 */
	private boolean isCheckedOnly(GroupMembersModel member){
		// Matches by user id rather than by object, so the same user listed under another group
		// counts as already selected.
		if (checkedMemberAdapter != null && checkedMemberAdapter.size() > 0) {
			for(int j=0;j<checkedMemberAdapter.size();j++){
				if(member.getUserId() == checkedMemberAdapter.get(j).getUserId()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断学生是否已属于其他已选中的班级
	 * @param member
	 * @return
	 */
	private boolean ischeckedGroupAdapter(GroupMembersModel member){
		if (checkedGroupAdapter != null && checkedGroupAdapter.size() > 0) {
			for(int i=0;i<checkedGroupAdapter.size();i++){
				List<GroupMembersModel> checkGroupNumbers = checkedGroupAdapter.get(i).getMembers();
				if(checkGroupNumbers != null && checkGroupNumbers.size() >0){
					for(int j=0;j<checkGroupNumbers.size();j++){
						// The member's own group is excluded by comparing group ids, so only a
						// different checked group containing that user id can claim it.
						if(member.getGroupId() != checkedGroupAdapter.get(i).getGroupId() 
								&& member.getUserId() == checkGroupNumbers.get(j).getUserId()){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 处理多选时学生单项选择班级选项时的处理情况
	 * @param checkbox
	 * @param childPosition
	 * @param groupPosition
	 */
	private boolean onCheckBoxClickEvent(CheckBox checkbox,int childPosition,int groupPosition){
		// Returns true when the click must be refused; it unchecks the box because a tapped check
		// box has already flipped itself.
		boolean isBlocked=false;
		if(ischeckedGroupAdapter(groupList.get(groupPosition).getMembers().get(childPosition))){
			ToastUtil.ToastLengthShort(mContext, "对象已被勾选");
			checkbox.setChecked(false);
			isBlocked=true;
		}else if(isCheckedOnly(groupList.get(groupPosition).getMembers().get(childPosition))){
			ToastUtil.ToastLengthShort(mContext, "对象已被勾选");
			checkbox.setChecked(false);
			isBlocked=true;
		}
		return isBlocked;
	}
	
	/**
	 * Both getters return the live lists, which the next recount clears and refills in place.
	 */
	public List<GroupsModel> getcheckedGroupAdapter() {
		return checkedGroupAdapter;
	}
	
	public List<GroupMembersModel> getCheckNum() {
		return checkedMemberAdapter;
	}
	/**
	 * One holder type serves both row kinds; group rows fill only the group fields and child rows
	 * only the member fields.
	 */
	private class ViewHolder {
		TextView tvGroupName;
		TextView tvSelectCount;
		TextView tvMemberName;
		CheckBox cbGroupSelect;
		CheckBox cbMemberSelect;
		ImageView ivMemberIcon;
		View childItem;
	}

}
