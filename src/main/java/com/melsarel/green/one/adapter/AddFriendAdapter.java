/*
 * Renders each AddFriendEntity as a single text row, with the entity's icon drawn to the left of
 * its description. The data list and context come from IMBaseAdapter. The ViewHolder constructor
 * stores itself as the row's tag, so getView can read the holder back from the tag whether the row
 * was just inflated or recycled.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.AddFriendEntity;

import java.util.List;

public class AddFriendAdapter extends IMBaseAdapter {

	public AddFriendAdapter(Context context, List<AddFriendEntity> addFriendEntitys) {
		super(context, addFriendEntitys);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.add_friend_item, null);
			holder = new ViewHolder(convertView);
		}
		// This read works on both paths because the ViewHolder constructor has already set the tag
		// on a newly inflated row.
		holder = (ViewHolder) convertView.getTag();
		AddFriendEntity addEntity = (AddFriendEntity) getItem(position);
		Drawable drawable = addEntity.getIcon();// 设置图片
		
		holder.tvMethod.setText(addEntity.getDescription());
		// setCompoundDrawables draws with the drawable's current bounds, so these are set first to
		// the drawable's minimum width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.tvMethod.setCompoundDrawables(drawable, null, null, null);
		return convertView;
	}

	private class ViewHolder {
		TextView tvMethod;
		public ViewHolder(View view){
			this.tvMethod = (TextView) view.findViewById(R.id.tv_common_item);
			view.setTag(this);
		}
	}

	/**
	 * widget点击事件的处理
	 * 
	 */
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	}
}
