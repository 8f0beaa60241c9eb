/*
 * Shows a single-choice grid of Item names, where each row is a text cell that turns green with
 * white text when selected and white with gray text otherwise. singleSelectFlags runs parallel to
 * items. A click clears every flag and toggles the clicked one, so at most one item is selected,
 * then redraws the grid and reports the choice to the optional listener.
 */
package com.lanveno.weike.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveno.weike.R;
import com.lanveno.weike.model.Item;

import java.util.ArrayList;
import java.util.List;

public class WeikeSaveSelectGridAdapter extends BaseAdapter {

	private Context context;
	private List<Item> items;
	private List<Boolean> singleSelectFlags = new ArrayList<Boolean>();

	private OnGrideItemSelectedListener mItemSelected;

	/**
	 * 单选
	 * @param context
	 * @param items
	 */
	public WeikeSaveSelectGridAdapter(Context context, List<Item> items) {
		this.context = context;
		this.items = items;
		reset();
	}

	/**
	 * Sizes the flag list to the items present now, all unselected. Call it after items change,
	 * because getView reads the flags by position.
	 */
	public void reset() {
		singleSelectFlags.clear();
		for (int i = 0; i < items.size(); i++) {
			singleSelectFlags.add(false);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.common_custom_gridview_item, null);
			holder.tvCustomContent = (TextView) convertView.findViewById(R.id.tv_custom_content);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCustomContent.setText(items.get(position).getName());
		if (singleSelectFlags.get(position)) {
			holder.tvCustomContent.setTextColor(context.getResources().getColor(R.color.white));
			holder.tvCustomContent.setBackgroundResource(R.drawable.weike_save_choose_green_bgto);
		}else {
			holder.tvCustomContent.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tvCustomContent.setBackgroundColor(Color.WHITE);
		}
		holder.tvCustomContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the old state before clearing all flags. For example, with flags F,T,F a
				// click on 1 leaves nothing selected and reports isSelected false, while a click
				// on 2 selects only 2.
				boolean singleSelect = singleSelectFlags.get(position);
				for (int i = 0; i < singleSelectFlags.size(); i++) {
					singleSelectFlags.set(i, false);
				}
				singleSelectFlags.set(position, !singleSelect);
				notifyDataSetChanged();
				if (mItemSelected != null) {
					mItemSelected.onSelect(!singleSelect, position, items.get(position).getId(), items.get(position).getName());
				}
			}
		});
		
		return convertView;
	}
	
	public void setOnGrideItemSelectedListener(OnGrideItemSelectedListener itemSelected) {
		mItemSelected = itemSelected;
	}
	
	public interface OnGrideItemSelectedListener {
		public void onSelect(boolean isSelected, int pos, int id, String content);
	}

	static class ViewHolder {
		private TextView tvCustomContent;
	}
}
