/*
 * Binds each shared lesson to a row with its name and a thumbnail loaded from the lesson image
 * base path plus its file id.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.entity.WeikeModel;

import java.util.List;

/**
 * 微课分享列表适配器
 */
public class WeikeShareAdapter extends IMBaseAdapter {

	/**
	 * 必须要构造函数
	 *
	 * @param context
	 * @param dataSource
	 */
	public WeikeShareAdapter(Context context, List<WeikeModel> dataSource) {
		super(context, dataSource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The ViewHolder constructor tags the view with itself, so the getTag call below covers
		// both new and recycled rows.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_weike_share_item, null);
			holder = new ViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();
		WeikeModel currentEntity = (WeikeModel) getItem(position);
		// A null item leaves the recycled row showing its previous name and image.
		if (currentEntity != null) {
			holder.tvName.setText(currentEntity.getName());
			BaseApplication.getInstance().loadImage4WeikeShare(
					ServerRequest.IMG_WEIKE + currentEntity.getFileId(),
					holder.ivVideoPic);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivVideoPic;
		TextView tvName;
		public ViewHolder(View view) {
			ivVideoPic = (ImageView) view.findViewById(R.id.iv_video_pic);
			tvName =  (TextView) view.findViewById(R.id.tv_name);
			view.setTag(this);
		}
	}

}
