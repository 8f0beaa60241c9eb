/*
 * Binds friends into rows with a name, an avatar and a toggle, and tracks which rows are ticked
 * for one of several selection modes named by chooseType. getView picks the mode. In
 * inviteJoinGroup it hides the toggle for friends already in the group, found through a per-userId
 * member cache. In addappointment it does the same against the selectedMember list. In
 * inviteappointment it pre-ticks friends found in selctDatas, and the two recommend modes hide the
 * toggle. Toggle changes go through WidgetCheckChangeListener into checkStates, keyed by list
 * position, and on to any registered WidgetItemCheckListener; getSelectData reads checkStates back
 * into models, and refresh drops one position's state before redrawing.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择好友 用户适配器
 */
public class ChooseFriendsAdapter extends IMBaseAdapter implements SectionIndexer {

	/**
	 * Mode string compared in getView against inviteJoinGroup, recommend_group, recommend_person,
	 * inviteappointment and addappointment; an empty or unmatched value binds only the name and
	 * avatar.
	 */
	private String chooseType;
	private Context mContext;
	/**
	 * Friends to show pre-ticked in inviteappointment mode; set only by the second constructor.
	 */
	private List<FriendsModel> selctDatas;
	/**
	 * Friends already chosen, used by addappointment mode to mark rows as joined; set only by the
	 * third constructor, and it must be non-null in that mode because getView calls size() on it.
	 */
	private List<FriendsModel> selectedMember;
	/**
	 * Group whose membership is queried on cache misses in inviteJoinGroup mode.
	 */
	private int groupId;
	private WidgetItemCheckListener mWidgetItemCheckListener;
	/**
	 * Members found for this group, keyed by userId; only lookups that found a member are stored.
	 */
	private SparseArray<GroupMembersModel> groupMemberCache;
	/**
	 * Tick state keyed by row position, not by user, so a stored state stays with the position if
	 * the list contents change.
	 */
	private SparseArray<Boolean> checkStates ;
	/**
	 * Per-position flag for whether the row's friend is already a member or already selected; it
	 * is rewritten on every bind.
	 */
	private SparseArray<Boolean> joinGroupStates;

	/**
	 * Told of each toggle change, with the row's model and position.
	 */
	public interface WidgetItemCheckListener{
		void onItemChecked(FriendsModel model, boolean isChecked, int position);
	}

	public ChooseFriendsAdapter(Context context, final List<FriendsModel> datas,final String chooseType,int groupId) {
		super(context, datas);
		this.mContext = context;
		this.chooseType = chooseType;
		this.groupId = groupId;
		groupMemberCache = new SparseArray<GroupMembersModel>();
		checkStates = new SparseArray<Boolean>();
		joinGroupStates = new SparseArray<Boolean>();
	}

	public ChooseFriendsAdapter(Context context, final List<FriendsModel> datas,final String chooseType,List<FriendsModel> selctDatas) {
		super(context, datas);
		this.mContext = context;
		this.chooseType = chooseType;
		this.selctDatas = selctDatas;
		checkStates = new SparseArray<Boolean>();
	}

	public ChooseFriendsAdapter(Context context, final List<FriendsModel> datas,List<FriendsModel> selectedMember,final String chooseType) {
		super(context, datas);
		this.mContext = context;
		this.chooseType = chooseType;
		this.selectedMember = selectedMember;
		checkStates = new SparseArray<Boolean>();
		joinGroupStates = new SparseArray<Boolean>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendsModel entity = (FriendsModel) getItem(position);
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.invite_friends_to_group_item, null);
			holder.tvFriendName = (TextView) convertView.findViewById(R.id.tv_friend_name);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_invite_catalog);
			holder.tbCheckState = (ToggleButton) convertView.findViewById(R.id.tb_check_state);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.riv_user_icon);
			holder.tvhasJoin   = (TextView) convertView.findViewById(R.id.tv_has_join_group);
			holder.tbCheckState.setTag(position);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is reset on every bind because a recycled row may have been bound to another
		// position, and the check listener reads the position from this tag.
		holder.tbCheckState.setTag(position);
		// Attached before setChecked below, so restoring a recycled toggle to a different state
		// fires onCheckedChanged for this position, which stores that same value and calls the
		// external listener.
		holder.tbCheckState.setOnCheckedChangeListener(new WidgetCheckChangeListener());


		getSectionForPosition(position);
		holder.tvLetter.setVisibility(View.GONE);

		// Shows the note name when it is non-null and non-empty, otherwise the nickname.
		holder.tvFriendName.setText((entity.getNoteName() != null && !"".equals(entity.getNoteName()))?entity.getNoteName() : entity.getNickname());
		BaseApplication.getInstance().loadImage4User(entity.getFigureUrl(), holder.ivIcon);
		if(!StringUtil.isEmpty(chooseType))
		{
			if ("inviteJoinGroup".equals(chooseType)){
				holder.tbCheckState.setVisibility(View.VISIBLE);
				// Looks up this friend's membership in groupId, going to the database only on a
				// cache miss.
				GroupMembersModel member = getMemberFromCache(entity.getUserId());


				joinGroupStates.put(position, member != null);
				//是否已经是群成员
				if(joinGroupStates.get(position)){
					holder.tbCheckState.setVisibility(View.GONE);
					holder.tvhasJoin.setVisibility(View.VISIBLE);
				}else{
					
					holder.tbCheckState.setVisibility(View.VISIBLE);
					holder.tvhasJoin.setVisibility(View.GONE);
					
					// Reads the stored state by the tag's position; no entry means unticked.
					Boolean checkState = checkStates.get(((Integer) holder.tbCheckState.getTag()).intValue());
					holder.tbCheckState.setChecked(checkState == null ? false: checkState.booleanValue());
				}
			}
			else if ("recommend_group".equals(chooseType) || "recommend_person".equals(chooseType)) {
				holder.tbCheckState.setVisibility(View.GONE);
			}
			else if ("inviteappointment".equals(chooseType)) {
				holder.tbCheckState.setVisibility(View.VISIBLE);
				holder.tvhasJoin.setVisibility(View.GONE);
				// isSelectData only ever stores true, so it is called only while no state is
				// stored for this position; a user in selctDatas then starts out checked.
				if (checkStates.get(position) == null) {
					isSelectData(entity.getUserId(), position);
				}
				Boolean checkState = checkStates.get(((Integer) holder.tbCheckState.getTag()).intValue());
				holder.tbCheckState.setChecked(checkState == null ? false: checkState.booleanValue());
				
			}  else if ("addappointment".equals(chooseType)) {
				holder.tbCheckState.setVisibility(View.VISIBLE);
				boolean isJoinWorkCircle = false;
				//是否已经在已选成员中
				for (int i = 0; i < selectedMember.size(); i++) {
					if (entity.getUserId() == selectedMember.get(i).getUserId()) {
						isJoinWorkCircle = true;
						break;
					}
				}
				joinGroupStates.put(position, isJoinWorkCircle);
				if(joinGroupStates.get(position)){
					
					holder.tbCheckState.setVisibility(View.GONE);
					holder.tvhasJoin.setVisibility(View.VISIBLE);
					

				}else{
					holder.tbCheckState.setVisibility(View.VISIBLE);
					holder.tvhasJoin.setVisibility(View.GONE);
					
					Boolean checkState = checkStates.get(((Integer) holder.tbCheckState.getTag()).intValue());
					holder.tbCheckState.setChecked(checkState == null ? false: checkState.booleanValue());
					
				}
			}
		}
		return convertView;
	}

	/** 判断好友是否在已选择列表中
	 * @param userId
	 * @param position
	 */
	private void isSelectData(int userId, int position) {
		// Returns without touching checkStates when nothing is preselected.
		if(selctDatas == null || selctDatas.size() == 0){
			return;
		}
		FriendsModel friendsModel = null;
		Iterator<FriendsModel> iterator = selctDatas.iterator();
		while(iterator.hasNext()) {
			friendsModel = iterator.next();
			if(friendsModel.getUserId() == userId) {
				checkStates.put(position, true);
				break;
			}
		}
	}

	/**
	 * Collects the model for every position whose stored state is true, in ascending position
	 * order because SparseArray keeps its keys sorted. It returns null, not an empty list, when no
	 * state has been stored yet; an all-false map yields an empty list.
	 */
	public List<FriendsModel> getSelectData()
	{
		List<FriendsModel> selectList = null; 
		if( checkStates != null && checkStates.size() > 0){
			selectList = new ArrayList<FriendsModel>();
			for (int i = 0; i < checkStates.size(); i++) {
				if(checkStates.valueAt(i)){
					selectList.add((FriendsModel)list.get(checkStates.keyAt(i)));
				}
			}
		}
		return selectList;
	}
	
	final static class ViewHolder {
		private TextView tvFriendName;
		private TextView tvLetter;
		private ImageView ivIcon;
		private TextView tvhasJoin;
		private ToggleButton tbCheckState;
		
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter as stored, without a case change; the
		// sort string must be non-empty.
		FriendsModel mContent = (FriendsModel) getItem(position);
		return mContent.getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Upper-cases each first letter before comparing, so section 66 matches the first item
		// whose sort letters start with B or b; returns -1 when no item matches.
		for (int i = 0; i < getCount(); i++) {
			FriendsModel mContent = (FriendsModel) getItem(i);
			String sortStr = mContent.getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied.
		return null;
	}
	
	private class WidgetCheckChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The position comes from the tag set in getView, and the state is stored before the
			// external listener is told.
			int position = ((Integer) buttonView.getTag()).intValue();
			checkStates.put(position, isChecked);
			FriendsModel model = (FriendsModel) getItem(position);
			if (mWidgetItemCheckListener != null) {
				mWidgetItemCheckListener.onItemChecked(model,isChecked, position);
			}
		}
		
	}
	
	private void saveMember2Cache(int userId,GroupMembersModel member){
		// Keeps the first member stored for a userId.
		if (groupMemberCache.get(userId) != null) return;
		groupMemberCache.put(userId,member);
	}
	
	private GroupMembersModel getMemberFromCache(int userId){
		GroupMembersModel member = groupMemberCache.get(userId);
		if (member == null){
			// A miss, including a friend who is not a member, is not cached, so that friend is
			// queried again on every bind.
			member = IMDaoControl.getInstance().getMemberByUid(groupId,userId);
			if (member != null){
				saveMember2Cache(userId,member);
			}
		}
		return member;
	}
	
	/**
	 * 设置选择框选择后的监听
	 */
	public void setOnWidgetItemCheckListener(WidgetItemCheckListener mWidgetItemCheckListener){
		this.mWidgetItemCheckListener = mWidgetItemCheckListener;
	}
	
	/**
	 * 刷新按钮的状态
	 */
	public void refresh(int position){
		// When nothing is stored there is no redraw; otherwise the next bind treats the position
		// as unticked, or in inviteappointment mode runs the selctDatas check again.
		if(checkStates.get(position) == null){
			return;
		}
		checkStates.remove(position);
		this.notifyDataSetChanged();
	}
}
