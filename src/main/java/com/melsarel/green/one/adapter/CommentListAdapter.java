/*
 * Shows each comment on two lines: the commenter's nickname followed by the formatted add time,
 * then the comment text. Recycled rows are reused.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.green.one.entity.CommentEntity;
import com.melsarel.green.one.lib.util.DateUtil;

import java.util.List;

/**
 * 评论列表：评论人昵称和时间、评论内容
 */
public class CommentListAdapter extends IMBaseAdapter {

	public CommentListAdapter(Context context, List<CommentEntity> comments) {
		super(context, comments);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
		}
		CommentEntity comment = (CommentEntity) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(comment.getNickname() + "  " + DateUtil.formatDate4Long(comment.getAddTime(), null));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(comment.getContent());
		return convertView;
	}
}
