/*
 * Feeds a ListView with two sections, groups the user created and groups the user joined, each
 * under its own text header row. The constructor hands the map to loadGroupData, which copies the
 * two lists out of it. Every position method then applies the same index mapping: row 0 is the
 * first header, rows 1..created.size() are created groups, row created.size()+1 is the second
 * header, and the remaining rows are joined groups. getView builds the header rows as fresh
 * TextViews and inflates or reuses a separate layout for group rows.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.lib.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群组列表适配器
 */
public class GroupListAdapter extends BaseAdapter {

	private static final String TAG = "GroupListAdapter";
	private Context mContext;
	/**
	 * Kept only as passed in; rows are read from the two lists below, never from this map
	 * directly.
	 */
	private Map<String, List<GroupsModel>> allGroupData;
	/**
	 * Starts empty so counting and indexing work when the map lacks this key.
	 */
	private List<GroupsModel> hasCreatedGroupInfos = new ArrayList<GroupsModel>();
	private List<GroupsModel> hasJoinedGroupInfos = new ArrayList<GroupsModel>();
	
	/**
	 * Map key for created groups; loadGroupData looks it up.
	 */
	private final String HAS_CREATED_GROUP = "hasCreatedGroup";//当前用户创建的群
	private final String HAS_JOINED_GROUP = "hasJoinedGroup";//当前用户加入到群
	
	
	public GroupListAdapter(Context ctx, Map<String, List<GroupsModel>> allGroupData) {
		this.mContext = ctx;
		this.allGroupData = allGroupData;
		loadGroupData(allGroupData);
	}
	
	/**
	 * 加载群组的信息
	 * 
	 * @param allGroupData
	 */
	public void loadGroupData(Map<String, List<GroupsModel>> allGroupData) {
		
		// A missing key leaves the previous list in place, so a reload without this key keeps old
		// rows. The list is not redrawn here; the view only changes after the adapter is notified.
		if (allGroupData.containsKey(HAS_CREATED_GROUP)) {
			hasCreatedGroupInfos = allGroupData.get(HAS_CREATED_GROUP);
		}
		
		if (allGroupData.containsKey(HAS_JOINED_GROUP)) {
			hasJoinedGroupInfos = allGroupData.get(HAS_JOINED_GROUP);
		}
		
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Both "+ 1" terms are the two header rows, so the count is at least 2 even with no
		// groups. Example: 2 created and 3 joined gives 7 rows, with headers at 0 and 3.
		return hasCreatedGroupInfos.size() + 1 + hasJoinedGroupInfos.size() + 1;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		GroupsModel info = null;
		// Header rows have no model, so callers get null for position 0 and for created.size()+1.
		if(position == 0 || position == hasCreatedGroupInfos.size() + 1){
			return info;
		}else if(position <= hasCreatedGroupInfos.size()){
			int newposition = position - 1;
			info = hasCreatedGroupInfos.get(newposition);
		}else{
			// Skips the first header, the created rows and the second header. With 2 created
			// groups, position 5 maps to 5-1-2-1 = 1, the second joined group.
			int newposition = position - 1 - hasCreatedGroupInfos.size() - 1;
			info = hasJoinedGroupInfos.get(newposition);
		}
		return info;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the row position, so ids shift when either list changes.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Computed by ScreenUtil.dip2px from 10. Headers use it on the left, top and bottom only.
		int padding = ScreenUtil.dip2px(mContext, 10);
		if(position == 0 ){
			TextView textView = new TextView(mContext);
			textView.setTextSize(16);
//			this is top have created group
			textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_has_created_group));
			textView.setTextColor(mContext.getResources().getColor(R.color.light_black));
			textView.setText(mContext.getResources().getString(R.string.str_has_created_group));
			textView.setPadding(padding, padding, 0, padding);
			// Header rows are built new on every call and are never recycled through convertView.
			textView.setFocusable(true);
			return textView;
		}else if(position == hasCreatedGroupInfos.size() + 1 ){
			TextView textView = new TextView(mContext);
			textView.setTextSize(16);
//			this is top have joined group
			textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_has_created_group));
			textView.setTextColor(mContext.getResources().getColor(R.color.light_black));
			textView.setText(mContext.getResources().getString(R.string.str_has_joined_group));
			textView.setPadding(padding, padding, 0, padding);
			textView.setFocusable(true);
			return textView;
		}
		
		GroupsModel info = null;
		// Header positions have already returned above, so any position up to created.size() here
		// is a created group.
		if(position <= hasCreatedGroupInfos.size()){
			int newposition = position - 1;
			info = hasCreatedGroupInfos.get(newposition);
		}else{
			int newposition = position - 1 - hasCreatedGroupInfos.size() - 1;
			info = hasJoinedGroupInfos.get(newposition);
		}
		ViewHolder viewHolder;
		// A recycled view may be a header TextView. Only a RelativeLayout is reused, and its tag
		// is then read as a ViewHolder, so a RelativeLayout must come from the inflate below.
		if (convertView == null || !(convertView instanceof RelativeLayout)) {
			convertView = View.inflate(mContext, R.layout.group_list_item, null);
			// The ViewHolder constructor stores itself as the view's tag, and the reuse branch
			// reads that tag back.
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		BaseApplication.getInstance().loadImage4Group(info.getGroupFigureUrl(), viewHolder.ivGroupIcon);
		viewHolder.tvgGroupName.setText(info.getGroupName());
		viewHolder.tvLastInfo.setText(info.getGroupDesc());
		viewHolder.tvLastTime.setText(info.getChatTime());
		return convertView;
	}

	private class ViewHolder {

		ImageView ivGroupIcon;// 群组的截头像
		TextView tvgGroupName;// 群组名称
		TextView tvLastInfo;// 最新信息
		TextView tvLastTime;// 最新消息的发送时间

		public ViewHolder(View view) {
			ivGroupIcon = (ImageView) view
					.findViewById(R.id.iv_common_list_icon);
			tvgGroupName = (TextView) view
					.findViewById(R.id.tv_common_list_name);
			tvLastInfo = (TextView) view
					.findViewById(R.id.tv_common_list_last_info);
			tvLastTime = (TextView) view
					.findViewById(R.id.tv_common_list_last_time);
			// Binding the holder to the view is what lets getView skip the findViewById lookups on
			// reused rows.
			view.setTag(this);
		}
	}

}
