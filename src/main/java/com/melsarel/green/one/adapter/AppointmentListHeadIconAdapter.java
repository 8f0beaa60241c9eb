/*
 * Shows a strip of friend head icons, loading each one from its figure URL through the
 * application's image loader into recycled rows. refreshData swaps in a new list and triggers a
 * redraw.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.db.FriendsModel;

import java.util.List;

public class AppointmentListHeadIconAdapter extends IMBaseAdapter {

	Bitmap iconBitmap;

	public AppointmentListHeadIconAdapter(Context context, List<FriendsModel> headIconList) {
		super(context, headIconList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.head_icon_list_item, null);
			holder = new ViewHolder(convertView);
		}else {
			holder =  (ViewHolder) convertView.getTag();
		}
		FriendsModel mHeadIcon = (FriendsModel) getItem(position);
		BaseApplication.getInstance().loadImage4User(mHeadIcon.getFigureUrl(), holder.mHeadIcon);
		return convertView;
	}

	/**
	 * Static, so holders do not keep a reference to the adapter; the constructor stores the holder
	 * as the row's tag.
	 */
	private static class ViewHolder {
		ImageView mHeadIcon;
		public ViewHolder(View convertView){
			mHeadIcon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
			convertView.setTag(this);
		}
	}	
	
	/**
	 * Replaces the inherited list reference instead of copying it, so the caller's list becomes
	 * the backing data.
	 */
	public void refreshData(List<FriendsModel> pMembers){
		this.list = pMembers;
		notifyDataSetChanged();
	}

}
