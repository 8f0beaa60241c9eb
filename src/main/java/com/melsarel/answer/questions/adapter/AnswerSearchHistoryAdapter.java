/*
 * Lists image searches, one row per entity with a label, the search time and the first of its
 * images. The label comes from the grade and class names saved in AnswerSharePrefrenceUtils, so
 * every row shows the same label. Rows are recycled through a ViewHolder in the view's tag, and
 * refreshList replaces the list and redraws.
 */
package com.melsarel.answer.questions.adapter;

import com.melsarel.green.one.adapter.IMBaseAdapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.entity.AnswerSearchImageHistoryEntity;
import com.melsarel.answer.questions.utils.AnswerImageLoaderHelper;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.DateUtil;
import com.melsarel.answer.questions.utils.FileUtil;

import java.util.List;

public class AnswerSearchHistoryAdapter extends IMBaseAdapter {
	/**
	 * Shared by all rows and reassigned on every getView call.
	 */
	ViewHolder holder;
	public AnswerSearchHistoryAdapter(Context ct, List<AnswerSearchImageHistoryEntity> list) {
		super(ct,list);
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
		AnswerSearchImageHistoryEntity entity = (AnswerSearchImageHistoryEntity)list.get(position);
		holder.tvGrade.setText(AnswerSharePrefrenceUtils.getGradeName(mContext)+AnswerSharePrefrenceUtils.getClassName(mContext));
		holder.tvTime.setText(DateUtil.formatDate4HomeworkHead(entity.getTimestamp()*1000L, ""));
		// Only the first image location is used; the entity's image list must hold at least one
		// element, since get(0) throws on an empty list.
		holder.image.setTag(entity.getImage_url().get(0));
		
		if(!TextUtils.isEmpty(entity.getImage_url().get(0)))
		{
			// Each bound row with an image appends its location to a log file through FileUtil.
			FileUtil.FileLogUtil.writeLogtoSdcard("AnswerAsyncHttpUtils", "entity.getImage_url() === "+entity.getImage_url().get(0), true);
			
			// remote urls go through the image loader, local paths are decoded directly
			if(entity.getImage_url().get(0).contains("http"))
			{
				// The test is a substring match, so both http and https locations take this
				// branch.
				AnswerImageLoaderHelper.with(mContext).load(entity.getImage_url().get(0), holder.image, R.drawable.img_no_photo, null);
			}else
			{
				holder.image.setImageBitmap(BitmapFactory.decodeFile(entity.getImage_url().get(0)));
			}
		}else
		{
			// An empty location gets the placeholder, which clears any image left on a recycled
			// row.
			holder.image.setImageResource(R.drawable.img_no_photo);
		}
		return convertView;
	}

	public void refreshList(List<AnswerSearchImageHistoryEntity> mList){
		list = mList;
		notifyDataSetChanged();		
	}
	private class ViewHolder{
		public TextView tvGrade;
		public TextView tvTime;
		public ImageView image;
	}
}
