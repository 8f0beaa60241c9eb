/*
 * Shows the head icons of friends chosen for a new appointment, each with a delete icon. Images
 * are loaded through the application-wide loader into recycled rows. Tapping a delete icon calls
 * refreshList on the hosting activity with that row's position. For that call to work, the context
 * passed in must be an AppointmentLaunchActivity.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.AppointmentLaunchActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.db.FriendsModel;

import java.util.List;

/**
 * @Description 约会列表头像适配器
 */
public class AppointmentHeadIconAdapter extends IMBaseAdapter {

	public AppointmentHeadIconAdapter(Context mContext,
			List<FriendsModel> headIconList) {
		super(mContext, headIconList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			convertView = View.inflate(mContext, R.layout.adapter_appointment_head_icon_item, null);
			holder = new ViewHolder(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		FriendsModel headIcon = (FriendsModel) getItem(position);
		
		BaseApplication.getInstance().loadImage4User(headIcon.getFigureUrl(), holder.ivHeadIcon);
		
		// The listener is replaced on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AppointmentLaunchActivity)mContext).refreshList(position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the icon and delete views, and registers itself as the row's tag so that getView can
	 * fetch it on reuse.
	 */
	class ViewHolder {
		ImageView ivHeadIcon;
		ImageView ivDel;
		public ViewHolder(View view){
			ivHeadIcon = (ImageView) view.findViewById(R.id.iv_head_icon);
			ivDel = (ImageView) view.findViewById(R.id.iv_del);
			view.setTag(this);
		}
	}

}
