/*
 * Lists special-mention types, each row showing a course name, a topic title and, for normal
 * items, a selected or unselected marker. Items whose raise type id equals ITEM_TYPE_WILL_ONLINE
 * are drawn grey with a "will be online" label and report as disabled, so the list ignores taps on
 * them. getView sets the visibility of every part in both branches, because a recycled row may
 * have shown the other kind.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.SpecialMentionTypeEntity;

import java.util.List;

/**
 * 特殊情况提醒列表适配器
 */
public class SpecialMentionAdapter extends BaseAdapter {
	private Context mContext;
	private List<SpecialMentionTypeEntity> mentions;
	public SpecialMentionAdapter(Context context,List<SpecialMentionTypeEntity> entitys) {
		super();
		this.mContext = context;
		this.mentions = entitys;
	}

	@Override
	public int getCount() {
		return mentions.size();
	}

	@Override
	public Object getItem(int position) {
		return mentions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only the will-online type is disabled; every other raise type id stays clickable.
		if(mentions.get(position).getRaiseTypeId() != SpecialMentionTypeEntity.ITEM_TYPE_WILL_ONLINE){
			return true;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mention_list_item, null);
			holder.mentionAddedStatuLayout = (LinearLayout) convertView.findViewById(R.id.ll_added_or_not);
			holder.mentionTypeTV = (TextView) convertView.findViewById(R.id.tv_mention_type);
			holder.mentionWillOnLineIV = (ImageView) convertView.findViewById(R.id.iv_will_online);
			holder.mentionTitleTV = (TextView) convertView.findViewById(R.id.tv_mention_title);
			holder.mentionAddedStatuIV = (ImageView) convertView.findViewById(R.id.iv_added_or_not);
			holder.mentionAddedStatuTV = (TextView) convertView.findViewById(R.id.tv_added_or_not);
			holder.mentionWillOnLineTV = (TextView) convertView.findViewById(R.id.tv_will_online);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SpecialMentionTypeEntity model = mentions.get(position);
		if(model.getRaiseTypeId() == SpecialMentionTypeEntity.ITEM_TYPE_WILL_ONLINE){
			holder.mentionAddedStatuLayout.setVisibility(View.GONE);
			// INVISIBLE keeps the view's space in the layout, and the placeholder text gives it a
			// width, so the title lines up with titles in normal rows.
			holder.mentionTypeTV.setVisibility(View.INVISIBLE);
			holder.mentionTypeTV.setText("填充");
			holder.mentionWillOnLineIV.setVisibility(View.VISIBLE);
			holder.mentionWillOnLineTV.setVisibility(View.VISIBLE);
			// Both the title and the label turn grey here; the other branch sets the title colour
			// back, because the row may be reused.
			holder.mentionTitleTV.setTextColor(mContext.getResources().getColor(R.color.color_b7b7b7));
			holder.mentionWillOnLineTV.setTextColor(mContext.getResources().getColor(R.color.color_b7b7b7));
			holder.mentionWillOnLineTV.setText(mContext.getResources().getString(R.string.str_special_mention_will_online));
		}else{
			holder.mentionAddedStatuLayout.setVisibility(View.VISIBLE);
			holder.mentionTypeTV.setVisibility(View.VISIBLE);
			holder.mentionWillOnLineTV.setVisibility(View.GONE);
			holder.mentionWillOnLineIV.setVisibility(View.GONE);
			holder.mentionTypeTV.setText(model.getCourseName());
			holder.mentionTitleTV.setTextColor(mContext.getResources().getColor(R.color.color_2b2b2b));
			// An isSelected value matching neither constant leaves the marker icon and text as the
			// recycled row had them.
			if(model.getIsSelected() == SpecialMentionTypeEntity.ITEM_SELECTED){
				holder.mentionAddedStatuIV.setImageResource(R.drawable.i_jd_yixuan);
				holder.mentionAddedStatuTV.setTextColor(mContext.getResources().getColor(R.color.color_999999));
				holder.mentionAddedStatuTV.setText(mContext.getResources().getString(R.string.str_special_mention_selected));
			}else if(model.getIsSelected() == SpecialMentionTypeEntity.ITEM_UNSELECTED){
				holder.mentionAddedStatuIV.setImageResource(R.drawable.i_jd_weixuan);
				holder.mentionAddedStatuTV.setTextColor(mContext.getResources().getColor(R.color.color_53a618));
				holder.mentionAddedStatuTV.setText(mContext.getResources().getString(R.string.str_special_mention_unselect));
			}
		}
		// The title is set for both kinds of row after the branch.
		holder.mentionTitleTV.setText(model.getTopicTypeName());
		return convertView;
	}

	static class ViewHolder {
		public LinearLayout mentionAddedStatuLayout;
		public ImageView mentionAddedStatuIV;
		public TextView mentionTypeTV;
		public TextView mentionTitleTV;
		public TextView mentionAddedStatuTV;
		public TextView mentionWillOnLineTV;
		public ImageView mentionWillOnLineIV;
	}

}
