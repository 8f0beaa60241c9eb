/*
 * Feeds a grid of chat background choices, each cell showing the background image, its name and a
 * selected marker. Unlike the other adapters it extends BaseAdapter directly, holding the list
 * itself and using the position as the item id. getView builds and tags a holder only for new
 * cells and reads it back from the tag for recycled ones.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.ChatBgEntity;

import java.util.List;

/**
 * @Description: 设置聊天背景Adapter
 */
public class ChatBgAdapter extends BaseAdapter  {
	
	private List<ChatBgEntity>  mModels;
	private Context mContext;

	public ChatBgAdapter(Context context, List<ChatBgEntity> list) {
		mContext = context;
		mModels = list;
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_bg_select_grid_item, null);
			holder.chatBgIV = (ImageView) convertView.findViewById(R.id.iv_chat_bg);
			holder.chatBgSeletedIV = (ImageView) convertView.findViewById(R.id.iv_seleted_flag);
			holder.chatBgNameTV = (TextView) convertView.findViewById(R.id.tv_chat_bg_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatBgEntity model = mModels.get(position);
		// An imgId of "0" means no image: the cell clears its drawable and fills with the chat_bg
		// color. Any other value must be a decimal drawable resource id; an empty one reaches
		// Integer.parseInt and throws NumberFormatException.
		if (!TextUtils.isEmpty(model.getImgId()) && model.getImgId().equals("0")) {
			holder.chatBgIV.setImageDrawable(null);
			holder.chatBgIV
			.setBackgroundColor(mContext.getResources().getColor(R.color.chat_bg));
		} else {
			holder.chatBgIV.setImageResource(Integer.parseInt(model.getImgId()));
		}
		// The marker is hidden explicitly for unused entries, because a recycled cell may still
		// show it.
		if (model.isUsed()) {
			holder.chatBgSeletedIV.setVisibility(View.VISIBLE);
		} else {
			holder.chatBgSeletedIV.setVisibility(View.GONE);
		}
		// getImgName holds a string resource id, resolved here to the displayed name.
		holder.chatBgNameTV.setText(mContext.getResources().getString(model.getImgName()));
		return convertView;
	}

	static class ViewHolder {
		ImageView chatBgIV;
		TextView chatBgNameTV;
		ImageView chatBgSeletedIV;
	}
}
