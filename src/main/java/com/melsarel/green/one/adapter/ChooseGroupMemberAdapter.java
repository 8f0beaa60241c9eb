/*
 * Shows group members as rows of an avatar and a letter name, reusing row views through a holder
 * stored as each view's tag. Image options are built once in the constructor and shared by every
 * row's image load.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.lib.util.LocalDataUtil;

import java.util.List;

/**
 * Class Description：选择群成员
 */
public class ChooseGroupMemberAdapter extends IMBaseAdapter {
	
	private Context mContext;
	/**
	 * Built once by initOptinos in the constructor, before any row loads an image.
	 */
	private DisplayImageOptions options = null;
	
	/**
	 * 选择群成员适配器
	 * 
	 * @param context
	 * @param list
	 */
	public ChooseGroupMemberAdapter(Context context, List<GroupMembersModel> list) {
		super(context, list);
		this.mContext = context;
		
		initOptinos();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.common_group_member_item, null);
			// The holder constructor finds the two views and tags the row with itself, which is
			// what getTag returns when the row is reused.
			viewHolder = new ViewHolder(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		GroupMembersModel entity = (GroupMembersModel) getItem(position);
		
		ImageLoader.getInstance().displayImage(entity.getFigureUrl(), viewHolder.ivUserHead, options);
		// The name shown is the member's letter name.
		viewHolder.tvUserName.setText(entity.getLetterName());
		
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView ivUserHead;
		private TextView tvUserName;
		
		/**
		 * ViewHolder构造函数
		 * 
		 * @param itemView
		 */
		public ViewHolder(View itemView) {
			ivUserHead = (ImageView) itemView.findViewById(R.id.iv_group_member_icon);
			tvUserName = (TextView) itemView.findViewById(R.id.tv_group_member_name);
			
			itemView.setTag(this);
		}
	}
	
	/**
	 * 初始化显示图片的参数
	 */
	private void initOptinos() {
		// Builds the shared options through LocalDataUtil with the default group drawable.
		options = LocalDataUtil.initImagePar(25, R.drawable.default_group_image);
	}
	
}
