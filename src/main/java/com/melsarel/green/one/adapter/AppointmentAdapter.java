package com.melsarel.green.one.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.AppointmentDetailActivity;
import com.melsarel.green.one.entity.AppointmentModel;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.lib.util.DateUtil;
import com.melsarel.green.one.utils.horizontallistview.HorizontalListView;

import java.util.List;

/**
 * Lists appointments. Unread entries get a dot before the date, and tapping a row opens its detail
 * screen.
 */
public class AppointmentAdapter extends IMBaseAdapter {
	
	private Drawable isNewDrawable;
	
	private List<AppointmentModel> dataSource;
	
	/**
	 * dataSource keeps the list given here, and isUnRead scans it. refreshData replaces only the
	 * base list, not this field.
	 */
	public AppointmentAdapter(Context mContext, List<AppointmentModel> listData){
		super(mContext, listData);
		this.dataSource=listData;
		this.isNewDrawable=mContext.getResources().getDrawable(R.drawable.point_soild);
		// Bounds are set once so the one shared drawable can be handed to setCompoundDrawables on
		// every row.
		this.isNewDrawable.setBounds(0, 0, isNewDrawable.getMinimumWidth(), isNewDrawable.getMinimumHeight());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			convertView = View.inflate(mContext, R.layout.adapter_appointment_list_item, null);
			holder = new ViewHolder(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final AppointmentModel currentEntity = (AppointmentModel) getItem(position);
		final ViewHolder mHolder=holder;
		if (currentEntity != null) {
			holder.tvDate.setText(DateUtil.formatDateAndTime(currentEntity.getDatingTime()));
			
			// isRead 1 means read and shows no dot; any other value shows the dot.
			holder.tvDate.setCompoundDrawables(currentEntity.getIsRead()==1?null:isNewDrawable, null, null, null);
			
			if(currentEntity.getDatingStatus()==1){//进行中
				holder.tvStatus.setText(mContext.getString(R.string.str_appointment_status_activity));
				holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_ffa26a));
				holder.tvStatus.setSelected(true);
			}else{//已结束
				holder.tvStatus.setText(mContext.getString(R.string.str_appointment_status_end));
				holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_999999));
				holder.tvStatus.setSelected(false);
			}
			// INVISIBLE rather than GONE keeps the row layout the same whether or not the join
			// label shows.
			holder.tvAdd.setVisibility(currentEntity.getIsJoined()==0?View.VISIBLE:View.INVISIBLE);
			holder.tvCount.setText("共"+currentEntity.getMembers().getCount()+"人");
			holder.tvDesc.setText(currentEntity.getDatingDesc());
			// Builds a new head-icon adapter on every bind, so recycled rows show this entry's
			// members.
			setHeadIconAdapter(holder, currentEntity.getMembers().getData());
		}
		
		// The listener is set on every bind so it refers to this row's entity and holder, not
		// those of an earlier recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentEntity.setIsRead(1);
				mHolder.tvDate.setCompoundDrawables(null, null, null, null);
				// mContext must be an Activity because of the cast below. The detail screen is
				// started with request code 29.
				Intent intent = new Intent(mContext, AppointmentDetailActivity.class);
				intent.putExtra("dating_id", currentEntity.getDatingId());
				// Sent after setIsRead(1) so the unread flag already counts this tap.
				sendBroadcast();
				((Activity)mContext).startActivityForResult(intent, 29);
				
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView tvDate;
		TextView tvStatus;
		TextView tvDesc;
		TextView tvAdd;
		TextView tvCount;
		HorizontalListView hlvHeadIcon;
		public ViewHolder(View view){
			this.tvDate=(TextView) view.findViewById(R.id.tv_date);
			this.tvStatus=(TextView) view.findViewById(R.id.tv_status);
			this.tvDesc=(TextView) view.findViewById(R.id.tv_desc);
			this.tvAdd=(TextView) view.findViewById(R.id.tv_add);
			this.tvCount=(TextView) view.findViewById(R.id.tv_count);
			this.hlvHeadIcon=(HorizontalListView) view.findViewById(R.id.hlv_head_icon);
			view.setTag(this);
		}
	}
	
	private void setHeadIconAdapter(ViewHolder holder, List<FriendsModel> listData) {
		AppointmentListHeadIconAdapter mAdapter = new AppointmentListHeadIconAdapter(mContext, 
				listData);
		holder.hlvHeadIcon.setAdapter(mAdapter);
	};
	
	public void refreshData(List<AppointmentModel> pNewsMessages) {
		this.list = pNewsMessages;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns true once any item in dataSource has isRead 0. It stops at the first match and
	 * returns false for an empty list.
	 */
	private boolean isUnRead(){				
		boolean result=false;
			for(AppointmentModel item:dataSource){
				if(item.getIsRead()==0){
					result=true;
					break;
				}
			}					
		return result;
	}
	
	/**
	 * "count" is a 1/0 flag for whether anything is unread, not the number of unread entries.
	 */
	private void sendBroadcast(){
		Intent intent=new Intent("com.melsarel.green.one.ACTION_NEW_DATING");
		intent.putExtra("type", 4);
		intent.putExtra("count", isUnRead()?1:0);
		mContext.sendBroadcast(intent);
	}

}
