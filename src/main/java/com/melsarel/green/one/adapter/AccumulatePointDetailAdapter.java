/*
 * Feeds a list view with point-change records, one row per record, from a list supplied by the
 * caller. addItem and addItems append to that same list and then request a redraw. getView reuses
 * rows through a ViewHolder kept in each row's tag. It fills each row with a date, a time, a
 * signed amount and a summary taken from the record.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.AccumulatePointDetailEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AccumulatePointDetailAdapter extends BaseAdapter{
    
    private List<AccumulatePointDetailEntity> mAccumulatePoints;
    private Context mContext;
    
	/**
	 * Keeps the caller's list reference, so adding items here changes the caller's list too, and
	 * the caller's own additions appear after the next redraw.
	 */
	public AccumulatePointDetailAdapter(Context context, List<AccumulatePointDetailEntity> aps){
		this.mContext = context;
		this.mAccumulatePoints = aps;
	}
	
	public void addItem(final AccumulatePointDetailEntity ap) {
		this.mAccumulatePoints.add(ap);
		notifyDataSetChanged();
    }
    
    public void addItems(List<AccumulatePointDetailEntity> aps) {
    	this.mAccumulatePoints.addAll(aps);
    	notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return mAccumulatePoints.size();
	}

	@Override
	public Object getItem(int position) {
		return mAccumulatePoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids shift whenever items are inserted before a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is passed in; the holder is attached as
		// the tag so later calls can skip the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_accumulate_point_item, null);
			holder = new ViewHolder();
			holder.time1TV = (TextView) convertView.findViewById(R.id.timer1TV);
			holder.time2TV = (TextView) convertView.findViewById(R.id.timer2TV);
			holder.scoreTV = (TextView) convertView.findViewById(R.id.scoreTV);
			holder.typeTV = (TextView) convertView.findViewById(R.id.typeTV);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AccumulatePointDetailEntity apde = mAccumulatePoints.get(position);
		// 当前年份内只显示月日
        SimpleDateFormat  formatter = new SimpleDateFormat ("yyyy");
        String timeStr = formatter.format(apde.getCreateTime());
        String time1 = "";
        // The record's year is compared with the current year: a record from this year shows in
        // MM-dd form, while one from any other year shows as yyyy-MM-dd.
        if(Integer.parseInt(timeStr) == Calendar.getInstance().get(Calendar.YEAR)){
            formatter = new SimpleDateFormat ("MM-dd");
        }else{
            formatter = new SimpleDateFormat ("yyyy-MM-dd");
        }
        time1 = formatter.format(apde.getCreateTime());
        holder.time1TV.setText(time1);
        // The second time field always shows the hour and minute on a 24-hour clock, whatever the
        // year.
        formatter = new SimpleDateFormat ("HH:mm");
        holder.time2TV.setText(formatter.format(apde.getCreateTime()));
        // Type 1 is treated as a gain and every other type as a loss, so 20 points of type 1 reads
        // "+ 20" and of type 2 reads "- 20".
        holder.scoreTV.setText((apde.getType()==1?"+ ":"- ")+apde.getPoint());
        holder.typeTV.setText(apde.getSummary());
		return convertView;
	}
	
	/**
	 * Caches the four text views of an inflated row so recycled rows can be refilled without
	 * searching the layout again.
	 */
	public static class ViewHolder{
		public TextView time1TV;
		public TextView time2TV;
		public TextView scoreTV;
		public TextView typeTV;
	}
}
