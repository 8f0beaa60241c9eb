/*
 * Binds homework feedback entries to rows showing push time, teacher name, practice name, a
 * deadline line and the teacher's avatar. Entities come from IMBaseAdapter's getItem over the list
 * passed in. The deadline format string is loaded once in the constructor and filled for each row.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.HomeWorkFeedbackEntity;
import com.melsarel.green.one.lib.util.DateUtil;

import java.util.List;

/**
 * 老师反馈作业详情适配器
 */
public class HomeworkFeedbackAdapter extends IMBaseAdapter {

	private Context mContext;

	/**
	 * Holds the same list reference that is given to the base adapter.
	 */
	List<HomeWorkFeedbackEntity> mDataSource;
	private String preCutoffTime = "";

	public HomeworkFeedbackAdapter(Context ctx, List<HomeWorkFeedbackEntity> arrayData) {
		super(ctx, arrayData);
		this.mContext = ctx;
		this.mDataSource = arrayData;
		// A format resource with one placeholder, which receives the formatted end time for each
		// row.
		preCutoffTime = mContext.getString(R.string.str_homework_dealine_time);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.show_homework_feedback_item, null);
			// The ViewHolder stores itself as the view's tag, which is read on the next line.
			new ViewHolder(convertView);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		HomeWorkFeedbackEntity entity = (HomeWorkFeedbackEntity) getItem(position);

		// The second argument is passed as null to DateUtil.formatDate4Long.
		holder.tvMsgPushTime.setText(DateUtil.formatDate4Long(entity.getPushTime(),null));
		holder.tvTeacherName.setText(entity.getTeacherName());
		holder.tvMsgTitle.setText(entity.getPracticeName());
		// The time is formatted into the template first, and Html.fromHtml then renders any markup
		// the resource string contains.
		holder.tvCutoffTime.setText(Html.fromHtml(String.format(preCutoffTime,
				DateUtil.formatDate4Remind(entity.getEndTime(),null))));
		
		// The avatar loads through BaseApplication's user image loader into the recycled
		// ImageView.
		BaseApplication.getInstance().loadImage4User(entity.getFigureUrl(), holder.ivTeacherIcon);

		return convertView;
	}

	private class ViewHolder {
		private TextView tvMsgPushTime;	// 消息提醒的推送时间
		private TextView tvTeacherName;	// 反馈老师的名字
		private TextView tvMsgTitle; // 提醒标题
		private TextView tvCutoffTime; // 作业最后提交的日期
		private ImageView ivTeacherIcon; // 老师的头像

		public ViewHolder(View view) {
			this.tvMsgPushTime = (TextView) view.findViewById(R.id.tv_msg_time);
			this.tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
			this.tvMsgTitle = (TextView) view.findViewById(R.id.tv_feedback_title);
			this.tvCutoffTime = (TextView) view.findViewById(R.id.tv_cut_off_time);
			this.ivTeacherIcon = (ImageView) view.findViewById(R.id.iv_teacher_icon);
			view.setTag(this);
		}
	}

}
