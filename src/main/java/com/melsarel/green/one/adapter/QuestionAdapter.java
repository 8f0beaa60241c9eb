/*
 * Adapter for question-type choices on top of BaseContentSelecterAdapter. The base class creates
 * rows through newConvertView and then calls the fill and set hooks to update the text and the
 * checkbox. Each row shows the topic type name followed by the course name in brackets.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.InterestSubjectResponseEntity;

import java.util.ArrayList;

/**
 * 提问题题型适配器
 */
public class QuestionAdapter extends BaseContentSelecterAdapter<InterestSubjectResponseEntity.InterestSubject> {


	private Context mContext;
	/**
	 * Created once from the context and reused for every row.
	 */
	private LayoutInflater inflater;

	/** 构造函数 */
	public QuestionAdapter(Context context, ArrayList<InterestSubjectResponseEntity.InterestSubject> dataSource) {

		super(context, dataSource);


		this.mContext = context;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	protected View newConvertView(int position, ViewGroup parent) {

		// 题型的item view
		View contentView = inflater.inflate(R.layout.commit_question_pattern_item, null);

		// The holder is stored as the tag so every later hook can reach the checkbox and text
		// view.
		ViewHolder holder = new ViewHolder();

		holder.ckChooseState = (CheckBox) contentView.findViewById(R.id.ck_check_state);
		holder.tvQuestionPatterns = (TextView) contentView.findViewById(R.id.tv_question_pattern);

		contentView.setTag(holder);

		return contentView;
	}

	@Override
	protected void fillViewData(int position, View convertView, boolean checkStates) {

		// Positions past getCount leave the row unchanged; checkStates is not used here.
		if (position < this.getCount()) {

			ViewHolder holder = (ViewHolder) convertView.getTag();

			InterestSubjectResponseEntity.InterestSubject item = this.getItem(position);

			// For example, topic type "Choice" and course "Math" give "Choice[Math]".
			String value = item.getTopicTypeName() + "[" + item.getCourseName() + "]";

			holder.tvQuestionPatterns.setText(value);

		}

	}

	@Override
	protected void setSelectItemCheck(View convertView, boolean checkState) {

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A view with no holder tag is ignored.
		if (holder != null) {

			holder.ckChooseState.setChecked(checkState);
		}

	}

	@Override
	protected void setSelectItemCheckView(View convertView, boolean checkViewVisable) {

		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder != null) {

			if (checkViewVisable) {

				holder.ckChooseState.setVisibility(View.VISIBLE);

			} else {

				// GONE also removes the checkbox's space from the row.
				holder.ckChooseState.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void setSelectItemEnabled(View convertView, boolean checkState) {

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder != null) {

			// The flag named checkState sets whether the checkbox is enabled, not whether it is
			// checked.
			viewHolder.ckChooseState.setEnabled(checkState);
		}

	}

	static class ViewHolder {

		public CheckBox ckChooseState;
		public TextView tvQuestionPatterns;
	}

}
