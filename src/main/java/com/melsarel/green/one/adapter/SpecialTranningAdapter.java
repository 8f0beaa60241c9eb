/*
 * Lists training topics with a course name, a title and an unread-message counter, hiding the
 * counter when the count is zero or below. A null list is treated as empty. The adapter also holds
 * helpers for a rounded coloured background and for converting dip to pixels.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.custom.view.BadgeView;
import com.melsarel.green.one.entity.SpecialMentionEntity;

import java.util.List;

/**
 * 特殊情况提醒列表适配器
 */
public class SpecialTranningAdapter extends BaseAdapter {
	private Context mContext;
	private List<SpecialMentionEntity> mEntitys;
	private BadgeView mBadgeView;

	public SpecialTranningAdapter(Context context,List<SpecialMentionEntity> entitys) {
		super();
		this.mContext = context;
		this.mEntitys = entitys;
		
		mBadgeView = createBadeView();
	}
	
	/**
	 * Sets up a badge with a background from a colour resource, white 12sp text and top-right
	 * gravity.
	 */
	private BadgeView createBadeView(){
		BadgeView bv = new BadgeView(mContext);
		bv.setBackground(8, mContext.getResources().getColor(R.color.color_ff5237));
		bv.setTextColor(Color.WHITE);
		bv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		bv.setBadgeGravity(Gravity.TOP|Gravity.RIGHT);
		
		return bv;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any item.
		return mEntitys != null?mEntitys.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mEntitys != null?mEntitys.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mention_trainning_list_item, null);
			holder.trainTypeTV = (TextView) convertView.findViewById(R.id.tv_train_type);
			holder.trainTitleTV = (TextView) convertView.findViewById(R.id.tv_train_title);
			holder.msgCountTV = (TextView) convertView.findViewById(R.id.tv_train_message_count);
			holder.msgCountLLY = (LinearLayout) convertView.findViewById(R.id.lly_train_message_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SpecialMentionEntity model = mEntitys.get(position);
		holder.trainTypeTV.setText(model.getCourseName());
		holder.trainTitleTV.setText(model.getTopicTypeName());
		if(model.getMsgNum() > 0){
			holder.msgCountLLY.setVisibility(View.VISIBLE);
			// Counts above 99 show "99+": 150 shows "99+", 7 shows "7".
			holder.msgCountTV.setText(model.getMsgNum() > 99 ? "99+" : String.valueOf(model.getMsgNum()));
		}else{
			holder.msgCountLLY.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * 设置控件的半径背景色
	 * @param view
	 * @param dipRadius
	 * @param badgeColor
	 */
	public void setBackground(View view, int dipRadius, int badgeColor){
		// The radius is converted to pixels and repeated eight times, an x and a y value for each
		// of the four corners; with no inset the shape is drawn filled in the given colour.
		int radius = dip2Px(dipRadius);
		float[] radiusArray = { radius, radius, radius, radius,
				radius, radius, radius, radius };
		RoundRectShape roundRect = new RoundRectShape(radiusArray, null, null);
		ShapeDrawable bgDrawable = new ShapeDrawable(roundRect);
		bgDrawable.getPaint().setColor(badgeColor);
		view.setBackgroundDrawable(bgDrawable);
	}
	
	private int dip2Px(float dip) {
		float density = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) ((dip * density + 0.5f));
	}

	static class ViewHolder {
		public TextView trainTypeTV;
		public TextView trainTitleTV;
		public TextView msgCountTV;
		public LinearLayout msgCountLLY;
	}

}
