/*
 * Lists reminder time options, each shown with an hour suffix, and highlights the row at index.
 * setIndex moves the highlight and redraws the list.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.green.one.R;

import java.util.List;

/**
 * @Description 约会提醒设置适配器
 */
public class AppointmentSettingRemindAdapter extends IMBaseAdapter {

	private int index;
	
	/**
	 * index is the initially highlighted position; a value outside the list highlights no row.
	 */
	public AppointmentSettingRemindAdapter(Context mContext,
			List<String> timeList, int index) {
		super(mContext, timeList);
		this.index=index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			convertView = View.inflate(mContext, R.layout.adapter_appointment_setting_remind_item, null);
			holder = new ViewHolder(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String time = (String) getItem(position);
		holder.tvTime.setText(time+mContext.getString(R.string.str_appointment_setting_remind_hour));
		// Both branches set the selected state and the text color, because a recycled row still
		// carries the previous row's state. With index 2, for example, row 2 is selected with
		// white text and every other row is unselected with light black text.
		if(position == index){
			holder.tvTime.setSelected(true);
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.light_black));
			holder.tvTime.setSelected(false);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView tvTime;
		public ViewHolder(View view){
			this.tvTime=(TextView) view.findViewById(R.id.tv_time);
			view.setTag(this);
		}
	}
	
	public void setIndex(int index){
		this.index=index;
		notifyDataSetChanged();
	}

}
