/*
 * Abstract base for training list rows. getView inflates english_reading_item when no recycled
 * view is given, and the ViewHolder constructor tags the view with itself. Subclasses implement
 * initData, which runs on every bind and can read the holder back with convertView.getTag() to
 * fill icon, name, finish state and the new marker.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;

import java.util.List;

public abstract class BaseTrainAdapter<T> extends IMBaseAdapter {

	public BaseTrainAdapter(Context context, List data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		} else {
			// mContext is not declared here, so it is the field inherited from IMBaseAdapter; the
			// new holder stays reachable through the view's tag.
			convertView = View.inflate(mContext, R.layout.english_reading_item, null);
			ViewHolder holder = new ViewHolder(convertView);
		}

		initData(position, convertView, parent);

		return convertView;
	}
	
	public abstract void initData(int position, View convertView, ViewGroup parent);

	public class ViewHolder {

		public ImageView ivTaskIcon;
		public TextView tvTaskName;
		public TextView tvTaskFinishState;
		public ImageView ivTaskNew;

		public ViewHolder(View convertView) {
			ivTaskIcon = (ImageView) convertView.findViewById(R.id.iv_task_icon);
			tvTaskName = (TextView) convertView.findViewById(R.id.task_name);
			tvTaskFinishState = (TextView) convertView.findViewById(R.id.tv_finish_state);
			ivTaskNew = (ImageView) convertView.findViewById(R.id.iv_task_new);
			convertView.setTag(this);
		}
	}

}
