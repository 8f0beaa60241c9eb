/*
 * Builds the side menu from a list of labels, pairing each position with a normal icon and a
 * checked icon chosen by the signed-in user's role. fillDrawableData fills both icon lists once in
 * the constructor, and getView picks from them by position. setCurrentCheckedItem and
 * resetItemState change which single row is highlighted and redraw the list.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.UserCenterControl;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuAdapter extends IMBaseAdapter {
	public static final int NO_ITEM_CHECKED = -1;
	private List<String> leftMenuItemData;
	private Context mContext;
	private List<Drawable> normalDrawables = new ArrayList<Drawable>();
	private List<Drawable> checkedDrawables = new ArrayList<Drawable>();
	/**
	 * Index of the highlighted row. NO_ITEM_CHECKED (-1) matches no position, so every row is
	 * drawn normal.
	 */
	private int currentCheckedItem = NO_ITEM_CHECKED;
	
	public LeftMenuAdapter(Context context, List<String> dataSource) {
		super(context, dataSource);
		leftMenuItemData = dataSource;
		mContext = context;
		fillDrawableData();
	}
	
	private void fillDrawableData() {
		normalDrawables.clear();
		checkedDrawables.clear();
		
		// Icons are added in menu order and indexed by position, so the label list must follow the
		// same order. A teacher gets four entries (task, task list, mine, settings), a student or
		// parent three, and any other role only the last two. A label list longer than this would
		// make getView's get(position) go out of range.
		switch(UserCenterControl.getInstance().getUserCenterEntity().getRoleId()) {
			case 1: // teacher
				normalDrawables.add(mContext.getResources().getDrawable(R.drawable.left_menu_task_normal));
				normalDrawables.add(mContext.getResources().getDrawable(R.drawable.left_menu_task_listt_normal));
				
				checkedDrawables.add(mContext.getResources().getDrawable(R.drawable.left_menu_task_checked));
				checkedDrawables.add(mContext.getResources().getDrawable(R.drawable.left_menu_task_list_pressed));
				break;
			case 2: // student
				normalDrawables.add(mContext.getResources().getDrawable(R.drawable.left_menu_task_normal));
				
				checkedDrawables.add(mContext.getResources().getDrawable(R.drawable.left_menu_task_checked));
				break;
			case 3: // parent
				normalDrawables.add(mContext.getResources().getDrawable(R.drawable.left_menu_baby_normal));

				checkedDrawables.add(mContext.getResources().getDrawable(R.drawable.left_menu_baby_checked));
				break;
			default:
				break;
		}
		// Mine and settings are always appended after the role-specific entries, so they are the
		// last two rows.
		normalDrawables.add(mContext.getResources().getDrawable(R.drawable.left_menu_mine_normal));
		normalDrawables.add(mContext.getResources().getDrawable(R.drawable.setting_normal));
		
		checkedDrawables.add(mContext.getResources().getDrawable(R.drawable.left_menu_mine_checked));
		checkedDrawables.add(mContext.getResources().getDrawable(R.drawable.setting_pressed));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) { 
			convertView = View.inflate(mContext, R.layout.left_menu_list_item, null);
			holder = new ViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();
		
		holder.tvLeftMenuItem.setText((String)getItem(position));
		
		// The checked row gets the checked icon and green text, and every other row gets the
		// normal icon and white text, which also resets recycled rows.
		if(currentCheckedItem == position) {
			holder.tvLeftMenuItem.setCompoundDrawablesWithIntrinsicBounds(checkedDrawables.get(position), null, null, null);
			holder.tvLeftMenuItem.setTextColor(mContext.getResources().getColor(R.color.green));
		} else {
			holder.tvLeftMenuItem.setCompoundDrawablesWithIntrinsicBounds(normalDrawables.get(position), null, null, null);
			holder.tvLeftMenuItem.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		
		return convertView;
	}
	
	/**
	 * Stores the position without a range check and redraws; a value outside the list highlights
	 * nothing.
	 */
	public void setCurrentCheckedItem(int currentCheckedItem) {
		this.currentCheckedItem = currentCheckedItem;
		notifyDataSetChanged();
	}
	
	public int getCurrentCheckedItem() {
		return currentCheckedItem;
	}
	/*************
	 * 重新设置item样式
	 *************/
	public void resetItemState() {
		currentCheckedItem = NO_ITEM_CHECKED;
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView tvLeftMenuItem;
		
		public ViewHolder(View view) {
			tvLeftMenuItem = (TextView) view.findViewById(R.id.tv_left_menu_item);
			view.setTag(this);
		}
	}
}
