/*
 * Shows the photos attached to a topic as thumbnails with a delete control; each photo is loaded
 * from the local path stored in an option's answerKey. The option list is the same one the topic
 * entity holds, so a delete removes the photo from the entity. The owning
 * StudentAnswerTopicsListAdapter then redraws and rebuilds the strip with one fewer column.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.StudentSpeedyOptionsEntity;

import java.util.List;

public class StudentTopicPictureListAdapter extends IMBaseAdapter{

	private Context mContext;
	//数据源
	private List<StudentSpeedyOptionsEntity> dataSource;
	/**
	 * On delete this parent is notified rather than this adapter, because the parent row sizes the
	 * grid and the camera button from the list size.
	 */
	private StudentAnswerTopicsListAdapter topicAdapter;
	private DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.attach_exercise_normal)
	.showImageForEmptyUri(R.drawable.attach_exercise_normal)
	.showImageOnFail(R.drawable.attach_exercise_normal).cacheInMemory(true)
	.cacheOnDisk(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.NONE)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.displayer(new RoundedBitmapDisplayer(0))// 圆角化
	.build();
	
	public StudentTopicPictureListAdapter(Context context,	List<StudentSpeedyOptionsEntity> dataSource, final StudentAnswerTopicsListAdapter topicAdapter) {
		
		super(context, dataSource);
		this.mContext = context;
		this.dataSource = dataSource;
		this.topicAdapter = topicAdapter;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.student_answer_pictrue_item, null);
			new ViewHolder(convertView);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		convertView.setVisibility(View.VISIBLE);

		String fileName = dataSource.get(position).getAnswerKey();
		
		// Only paths containing one of these extension substrings are loaded; for any other path
		// the image view keeps whatever it already shows.
		if (fileName.contains("jpg") || fileName.contains("jpeg")
				|| fileName.contains("png") || fileName.contains("bmp")
				|| fileName.contains("gif")) {
			
			ImageLoader.getInstance().displayImage("file://" + fileName,
					holder.ivFileIcon, roundOptions);
		}

		holder.tvDelFile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removes by the captured position. Redrawing the parent creates a new picture
				// adapter, so the positions line up with the shortened list again.
				dataSource.remove(position);
				topicAdapter.notifyDataSetChanged();
			}
		});

		return convertView;
	}
	
	private class ViewHolder{
		ImageView ivFileIcon;
		TextView tvDelFile;
		public ViewHolder(View view){
			ivFileIcon = (ImageView) view.findViewById(R.id.iv_common_list_icon);
			tvDelFile = (TextView) view.findViewById(R.id.tv_common_item_del);
			view.setTag(this);
		}
	}
	
	/**
	 * 获取数据源
	 */
	public List<StudentSpeedyOptionsEntity> getDataSource() {
		return dataSource;
	}
	
	/**
	 * 刷新适配器数据
	 * @param dataSourc 新数据源
	 */
	public void refreshAdapter(List<StudentSpeedyOptionsEntity> dataSourc) {
		// Replaces only this adapter's field and redraws it; the topic entity's reference is not
		// changed here.
		this.dataSource = dataSourc;
		this.notifyDataSetChanged();
	}
}
