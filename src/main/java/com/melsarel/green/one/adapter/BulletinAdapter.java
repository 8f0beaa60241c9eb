/*
 * Binds bulletin rows with an icon bitmap, title, content and assign time, reusing recycled views
 * through the holder the ViewHolder constructor stores in each view's tag.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.BulletinEntity;

import java.util.List;

public class BulletinAdapter extends IMBaseAdapter {
	
	private static final String TAG 				  = "BulletinAdapter";
	private Context mContext;
	private List<BulletinEntity> dataSource;
	
	public BulletinAdapter(Context context, List<BulletinEntity> dataSource) {
		super(context, dataSource);
		mContext       = context;
		this.dataSource = dataSource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null) {
			convertView    = View.inflate(mContext, R.layout.task_notification_item, null);
			
			holder 	       = new ViewHolder(convertView);
		}
		holder = (ViewHolder)convertView.getTag();
		BulletinEntity bulletinEntity = (BulletinEntity)this.getItem(position);

		// Setting the bitmap on every bind replaces whatever image a recycled row held.
		holder.ivBulletinIcon.setImageBitmap(bulletinEntity.getBulletinIcon());
		holder.tvBulletinTitle.setText(bulletinEntity.getBulletinTitle());
		holder.tvBulletinContent.setText(bulletinEntity.getBulletinContent());
		// The assign time is shown as its raw value through String.valueOf, with no date
		// formatting.
		holder.tvAssignTime.setText(String.valueOf(bulletinEntity.getAssignTime()));
		return convertView;
	}

	/** ViewHolder */
    private class ViewHolder{
    	
    	ImageView ivBulletinIcon;
    	TextView tvBulletinTitle;
    	TextView tvBulletinContent;
    	TextView tvAssignTime;

		/**
		 * These are the same common list ids BabyListAdapter uses, so task_notification_item must
		 * define all four.
		 */
		public ViewHolder(View view) {
			ivBulletinIcon   = (ImageView)view.findViewById(R.id.iv_common_list_icon);
			tvBulletinTitle  = (TextView)view.findViewById(R.id.tv_common_list_name);
			tvBulletinContent = (TextView)view.findViewById(R.id.tv_common_list_last_info);
			tvAssignTime = (TextView)view.findViewById(R.id.tv_common_list_last_time);
			view.setTag(this);
		}
	}
	
}
