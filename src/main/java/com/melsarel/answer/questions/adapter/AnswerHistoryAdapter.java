/*
 * Shows past question posts, one row each with grade and subject, post time and the question
 * image. Rows are recycled through a ViewHolder kept in the view's tag, and refreshList swaps the
 * backing list and redraws.
 */
package com.melsarel.answer.questions.adapter;

import com.melsarel.green.one.adapter.IMBaseAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;
import com.melsarel.answer.questions.utils.AnswerImageLoaderHelper;
import com.melsarel.answer.questions.utils.DateUtil;

import java.util.List;

public class AnswerHistoryAdapter extends IMBaseAdapter {
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	public AnswerHistoryAdapter(Context ct, List<SearchHistoryResultEntity> list) {
		super(ct, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.answer_history_item, null);
			holder = new ViewHolder();
			holder.tvGrade = (TextView)convertView.findViewById(R.id.tv_grade);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		SearchHistoryResultEntity entity = (SearchHistoryResultEntity)list.get(position);
		// Grade and subject are concatenated with no separator.
		holder.tvGrade.setText(entity.getGrade()+entity.getSubject());
		// The timestamp is scaled by 1000L to milliseconds in long arithmetic before formatting;
		// for example, 90 becomes 90000.
		holder.tvTime.setText(DateUtil.formatDate4HomeworkHead(entity.getPost_timestamp()*1000L, ""));
		holder.image.setTag(entity.getImage_url());
		
		if(!TextUtils.isEmpty(entity.getImage_url()))
		{
			AnswerImageLoaderHelper.with(mContext).load(entity.getImage_url(), holder.image, R.drawable.img_no_photo, null);
		}
		else
		{
			// Without a URL the placeholder is set directly, so a recycled row does not keep the
			// previous row's image.
			holder.image.setImageResource(R.drawable.img_no_photo);
		}
		
		return convertView;
	}

	public void refreshList(List<SearchHistoryResultEntity> mList){
		list = mList;
		notifyDataSetChanged();		
	}
	private class ViewHolder{
		public TextView tvGrade;
		public TextView tvTime;
		public ImageView image;
	}
}
