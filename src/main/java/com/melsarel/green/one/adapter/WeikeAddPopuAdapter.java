/*
 * Fills popup rows with a title, a description and an icon from a WeikeAddPopupEntity, recycling
 * row views through a ViewHolder stored as the view's tag.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.WeikeAddPopupEntity;

import java.util.List;

public class WeikeAddPopuAdapter extends IMBaseAdapter {

	public WeikeAddPopuAdapter(Context context, List<WeikeAddPopupEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.adapter_weike_add_popu_item,
					null);
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		WeikeAddPopupEntity entity = (WeikeAddPopupEntity) getItem(position);
		holder.tvAddWeike.setText(entity.getTitle());
		holder.tvDesc.setText(entity.getDesc());
		// The icon is looked up by resource name among the app's drawables, so getIco() must hold
		// a drawable name; getIdentifier returns 0 when nothing matches.
		holder.imgIco.setImageResource(mContext.getResources().
				getIdentifier(entity.getIco(), "drawable", mContext.getPackageName()));
		return convertView;
	}

	private class ViewHolder {
		TextView tvAddWeike;
		TextView tvDesc;
		ImageView imgIco;

		public ViewHolder(View view) {
			tvAddWeike = (TextView) view.findViewById(R.id.tv_add_weike);
			tvDesc = (TextView) view.findViewById(R.id.tv_desc);
			imgIco = (ImageView) view.findViewById(R.id.img_ico);
			view.setTag(this);
		}
	}

}
