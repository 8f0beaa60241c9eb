/*
 * Shows baby messages grouped by day: each row gets its time, content and a type icon, and a date
 * header appears only on the first row of each calendar day. getView asks getDateByPosition for
 * the row's day string and getPositionByDate for the first index that formats to the same string,
 * and shows the header when the two indexes match. Both helpers read the list through the
 * inherited getCount and getItem. Headers line up with the groups only when same-day messages sit
 * next to each other in the list.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.BabyMsgEntity;
import com.melsarel.green.one.lib.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyInfosAdapter extends IMBaseAdapter {
	
	private Context mContext;
	private List<BabyMsgEntity> dataSource = new ArrayList<BabyMsgEntity>();
	
	public BabyInfosAdapter(Context context, List<BabyMsgEntity> dataSource) {
		super(context, dataSource);
		mContext = context;
		this.dataSource = dataSource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyMsgEntity entity = (BabyMsgEntity)this.getItem(position);
		ViewHolder holder = null;
		if(convertView == null) {
			convertView    = View.inflate(mContext, R.layout.baby_infos_item, null);
			holder 	       = new ViewHolder(convertView);
		}
		holder     = (ViewHolder)convertView.getTag();
		String date = getDateByPosition(position);
		// Example: rows 0 and 1 on one day and row 2 on the next give headers on rows 0 and 2; row
		// 1 hides its header so a recycled view keeps no stale date.
		if(position==getPositionByDate(date)){			
			holder.tvMsgDate.setVisibility(View.VISIBLE);
			// msgTime must parse as a long, which Date reads as milliseconds since the epoch.
			holder.tvMsgDate.setText(fomatLong2Date(Long.parseLong(entity.getMsgTime()), "yyyy年MM月dd日"));
		}else{			
			holder.tvMsgDate.setVisibility(View.GONE);
		}
		holder.tvMsgTime.setText(fomatLong2Date(Long.parseLong(entity.getMsgTime()), "HH:mm:ss"));
		holder.tvMsgContent.setText(entity.getContent());
		// msgType must parse as an int. Types 3 and 4 share the phone icon, and types outside 1–4
		// show no icon.
		int type = Integer.parseInt(entity.getMsgType());
		switch(type){
		case 1:			
			holder.ivMsgTpey.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baby_msg_location));
			break;
		case 2:			
			holder.ivMsgTpey.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baby_msg_study));
			break;
		case 3:			
			holder.ivMsgTpey.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baby_msg_phone));
			break;
		case 4:			
			holder.ivMsgTpey.setImageDrawable(mContext.getResources().getDrawable(R.drawable.baby_msg_phone));
			break;
		default:
			holder.ivMsgTpey.setImageDrawable(null);
			break;
		}
		return convertView;
	}
	/**
	 * Returns null when formatting throws, and setText then leaves the TextView empty.
	 */
	private String fomatLong2Date(long date, String format) {
		String retStr = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			retStr = formatter.format(new Date(date));
		} catch (Exception e) {
			
		}
		return retStr;
	}
	/**
	 * Scans from index 0 on each call, so binding a row costs a pass up to the first match;
	 * returns -1 when no item formats to the given day.
	 */
	private int getPositionByDate(String date){
		int position = -1;
		for(int i=0;i<this.getCount();i++){
			BabyMsgEntity entity = (BabyMsgEntity)this.getItem(i);
			String d = DateUtil.formatDateTime(entity.getMsgTime(), "yyyy年MM月dd日");
			if(date.equals(d)){
				position = i;
				break;
			}
		}
		return position;
	}
	private String getDateByPosition(int position){
		BabyMsgEntity entity = (BabyMsgEntity)this.getItem(position);
		String date = DateUtil.formatDateTime(entity.getMsgTime(), "yyyy年MM月dd日");
		return date;
	}

	/** ViewHolder */
    private class ViewHolder{
    	
    	TextView tvMsgDate;
    	TextView tvMsgTime;
    	TextView tvMsgContent;
    	ImageView ivMsgTpey;

		public ViewHolder(View view) {
			tvMsgDate   = (TextView)view.findViewById(R.id.tv_baby_msg_date);
			tvMsgTime  	= (TextView)view.findViewById(R.id.tv_baby_msg_time);
			tvMsgContent	 = (TextView)view.findViewById(R.id.tv_baby_msg_content);
			ivMsgTpey = (ImageView)view.findViewById(R.id.iv_baby_msg_type);
			view.setTag(this);
		}
	}
}
