/*
 * Shows the members of one group, each with an avatar, a display name and an optional delete icon.
 * Rows come from IMBaseAdapter's getItem over the list given to the constructor. refresh switches
 * the delete icons on or off and redraws. A tap on a visible icon sends that row's member to the
 * listener registered with setOnDelMemberListener.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表页面
 */
public class GroupMembersAdapter extends IMBaseAdapter implements View.OnClickListener {

	private Context mContext;
	/**
	 * Stays false until refresh(true), so delete icons start hidden.
	 */
	private boolean isShowDelIcon;
	private int groupCreaterId;
	private DelMemberListener mDelMemberListener;
	private List<GroupMembersModel> groupMembersData = new ArrayList<GroupMembersModel>();

	public GroupMembersAdapter(List<GroupMembersModel> groupMembersData, int createUserId, Context context) {
		super(context, groupMembersData);
		mContext = context;
		this.groupMembersData = groupMembersData;
		groupCreaterId = createUserId;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.group_members_item, null);
			// The holder attaches itself through setTag, which is why the result is not kept.
			new ViewHolder(convertView);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		GroupMembersModel entity = (GroupMembersModel) getItem(position);
		BaseApplication.getInstance().loadImage4User(entity.getFigureUrl(), holder.ivMemberIcon);
		
		// The member is looked up as a friend by Huanxin id, and a friend's note name takes
		// priority.
		FriendsModel friend = IMDaoControl.getInstance().getFriendInfosByHxId(entity.getHuanxinId());
		if(friend != null && !TextUtils.isEmpty(friend.getNoteName())){
			holder.tvMemberName.setText(friend.getNoteName());
		}else{
			// Without a note name, the group nickname is shown. If StringUtil reports it empty,
			// the plain nickname is used instead.
			holder.tvMemberName.setText(StringUtil.isEmpty(entity.getGroupNickname()) ? entity.getNickname() : entity.getGroupNickname());
		}
		
		if (isShowDelIcon) {
			holder.ivDelMember.setVisibility(View.VISIBLE);
			// The member rides on the icon's tag, so one shared onClick can tell which row was
			// tapped even after the view is recycled.
			holder.ivDelMember.setTag(entity);
			holder.ivDelMember.setOnClickListener(this);
		} else {
			// It must be hidden explicitly, or a recycled row that showed the icon would keep it.
			holder.ivDelMember.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	public void refresh(boolean isShowDelIcon) {
		// This switches the icons for every row at once; notifyDataSetChanged makes the visible
		// rows rebind.
		this.isShowDelIcon = isShowDelIcon;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView ivMemberIcon; //群组成员头像
		private TextView tvMemberName; // 群组成员昵称
		private ImageView ivDelMember; // 删除群组成员的图标

		public ViewHolder(View view) {
			this.ivMemberIcon = (ImageView) view.findViewById(R.id.iv_member_icon);
			this.tvMemberName = (TextView) view.findViewById(R.id.tv_member_name);
			this.ivDelMember = (ImageView) view.findViewById(R.id.iv_del_member);
			view.setTag(this);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		GroupMembersModel member = (GroupMembersModel) v.getTag();
		// With no listener registered, a tap on the icon is ignored.
		if (mDelMemberListener != null) {
			mDelMemberListener.onDelMember(member);
		}
	}

	public interface DelMemberListener{
		void onDelMember(GroupMembersModel member);
	}
	
	public void setOnDelMemberListener(DelMemberListener delMemberListener){
		this.mDelMemberListener = delMemberListener;
	}
}
