/*
 * Lists conversations from MessageEntity items, showing each one's avatar and title. The
 * constructor first drops entries that repeat an earlier huanxinId. Rows reuse views through a
 * ViewHolder kept in the tag, and the content and time views are hidden once when each holder is
 * created.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class LastTalkOrHelpAdapter extends IMBaseAdapter {
	private List<MessageEntity> dataSource;
	
	public LastTalkOrHelpAdapter(Context contex, List<MessageEntity> dataSource) {
		super(contex, dataSource);
		
		//去重
		this.dataSource = reSetData(dataSource, dataSource);
	}

	/**
	 * Compares each entity with every later one and gathers the later ones that share its
	 * huanxinId, then removes them all at once. The list passed in is changed in place and
	 * returned; for example, ids A, B, A gather the third entry for removal.
	 */
	private List<MessageEntity> reSetData(List<MessageEntity> dataSource, List<MessageEntity> oldDataSource) {
		List<MessageEntity> deleteList = new ArrayList<MessageEntity>();
		for(int i = 0, len = oldDataSource.size(); i < len; i++) {
			MessageEntity oldEntity = oldDataSource.get(i);
			for(int j = i + 1, len2 = dataSource.size(); j < len2; j++) {
				if(oldEntity.getHuanxinId().equals(dataSource.get(j).getHuanxinId())) {
					deleteList.add(dataSource.get(j));
				}
			}
		}
		dataSource.removeAll(deleteList); 
		return dataSource;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.msg_list_item, null);
			holder = new ViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();
		MessageEntity item = (MessageEntity) getItem(position);
		BaseApplication.getInstance().loadImage4User(item.getFigureUrl(), holder.ivSpokesmanIcon);	//设置用户头像
		// Only the avatar and title are filled; the content and time views stay hidden as set in
		// the ViewHolder constructor.
		holder.tvMsgTitle.setText(item.getMsgTitle());
		
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView ivSpokesmanIcon;
		private TextView tvMsgTitle;
		private TextView tvMsgContent;
		private TextView tvLastSpeakTime;
		
		public ViewHolder(View view) {
			ivSpokesmanIcon = (ImageView) view.findViewById(R.id.iv_common_list_icon);
			tvMsgTitle = (TextView) view.findViewById(R.id.tv_common_list_name);
			tvMsgContent = (TextView) view.findViewById(R.id.tv_common_list_last_info);
			tvLastSpeakTime = (TextView) view.findViewById(R.id.tv_common_list_last_time);
			tvLastSpeakTime.setVisibility(View.GONE);
			tvMsgContent.setVisibility(View.GONE);
			
			view.setTag(this);
		}
	}
}
