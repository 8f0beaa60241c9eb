/*
 * Fills a grid of study entries, each with an icon from its drawable id, a name and an optional
 * count badge. Rows are reused through a ViewHolder stored in the view's tag.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.StudyEntity;

import java.util.List;

/**
 * 学习Adapter
 */
public class StudyGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<StudyEntity> mEntitys;
	/**
	 * Holds only the holder of the most recent getView call, and each call assigns it before use.
	 */
	ViewHolder holder;
	public StudyGridAdapter(Context context,List<StudyEntity> map) {
		mContext = context;
		mEntitys = map;
		
	}

	@Override
	public int getCount() {
		return mEntitys.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mEntitys.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.study_item,null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.iv_study_icon);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvCount = (TextView) view.findViewById(R.id.tv_count);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		StudyEntity entity = mEntitys.get(position);
		holder.tvName.setText(entity.getName());
		holder.imageView.setImageResource(entity.getDrawableId());
		// An empty or null count hides the badge. Otherwise the badge is shown as white 12sp text,
		// and visibility is set each time because a recycled view may have been hidden.
		if (TextUtils.isEmpty(entity.getCount())) {
			holder.tvCount.setVisibility(View.GONE);
		} else {
			holder.tvCount.setVisibility(View.VISIBLE);
			holder.tvCount.setTextColor(Color.WHITE);
			holder.tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			holder.tvCount.setText(entity.getCount());
		}
		
		return view;
	}
	
	private class ViewHolder{
		private ImageView imageView;
		private TextView tvName;
		private TextView tvCount;
	}

}
