/*
 * Binds homework reminder entries to rows showing push time, the sender's full name, the message,
 * a deadline line, an avatar and a course badge. The name, avatar and course come from the
 * entity's user detail, and the deadline comes from its homework. Entities come from
 * IMBaseAdapter's getItem, and the deadline template is loaded once in the constructor.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.HomeWorkRemindEntity;
import com.melsarel.green.one.lib.util.DateUtil;
import com.melsarel.green.one.utils.ImageUtils;

import java.util.List;

/**
 * 作业提醒页面的适配器
 */
public class HomeworkRemindAdapter extends IMBaseAdapter {

	private Context mContext;

	List<HomeWorkRemindEntity> mDataSource;
	private String preCutoffTime = "";

	public HomeworkRemindAdapter(Context ctx, List<HomeWorkRemindEntity> arrayData) {
		super(ctx, arrayData);
		this.mContext = ctx;
		this.mDataSource = arrayData;
		// A format resource with one placeholder, which receives the formatted homework end time
		// for each row.
		preCutoffTime = mContext.getString(R.string.str_homework_dealine_time);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.show_homework_remind_item, null);
			// The ViewHolder stores itself as the view's tag, so the discarded result is recovered
			// through getTag.
			new ViewHolder(convertView);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		HomeWorkRemindEntity entity = (HomeWorkRemindEntity) getItem(position);

		holder.tvMsgPushTime.setText(DateUtil.formatDate4Long(entity.getPushTime(),null));
		// The user detail is read here, and again for the avatar and course badge below.
		holder.tvTeacherName.setText(entity.getUserDetail().getFullname());
		holder.tvMsgTitle.setText(entity.getMsg());
		// The end time comes from the nested homework object. It is formatted into the template,
		// then rendered through Html.fromHtml.
		holder.tvCutoffTime.setText(Html.fromHtml(String.format(preCutoffTime,
				DateUtil.formatDate4Remind(entity.getHomework().getEndTime(),null))));
		// This adapter loads the avatar through ImageUtils, not through the BaseApplication
		// loader.
		ImageUtils.getInstance().loadImage(entity.getUserDetail().getFigureUrl(), holder.ivTeacherIcon);

		// Course ids 1, 2 and 3 each select their own badge background.
		switch (entity.getUserDetail().getCourseId()) {
		case 1:
			holder.ivCourseIcon.setBackgroundResource(R.drawable.chinese_concent);
			break;
		case 2:
			holder.ivCourseIcon.setBackgroundResource(R.drawable.math_concent);
			break;
		case 3:
			holder.ivCourseIcon.setBackgroundResource(R.drawable.english_concent);
			break;
		default:
			// Every other id gets a transparent background, so a recycled row never keeps the
			// previous row's badge.
			holder.ivCourseIcon.setBackgroundResource(R.color.transparent);
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tvMsgPushTime;	// 消息提醒的推送时间
		private TextView tvTeacherName;	// 老师的名字
		private TextView tvMsgTitle; // 提醒标题
		private TextView tvCutoffTime; // 作业最后提交的日期
		private ImageView ivTeacherIcon; // 老师的头像
		/**
		 * The course is shown as this view's background, not as its image.
		 */
		private ImageView ivCourseIcon;	// 老师对应的课程类型

		public ViewHolder(View view) {
			this.tvMsgPushTime = (TextView) view.findViewById(R.id.tv_msg_time);
			this.tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
			this.tvMsgTitle = (TextView) view.findViewById(R.id.tv_remind_title);
			this.tvCutoffTime = (TextView) view.findViewById(R.id.tv_cut_off_time);
			this.ivTeacherIcon = (ImageView) view.findViewById(R.id.iv_teacher_icon);
			this.ivCourseIcon = (ImageView) view.findViewById(R.id.iv_course_type);
			view.setTag(this);
		}
	}

}
