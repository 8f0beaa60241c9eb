/*
 * Binds one checkbox per option of a choice question, showing its answerKey and its selected flag.
 * Tapping toggles the selected flag in the option list, which this adapter shares with the topic
 * entity. For topic types 1, 3 and 7, selecting an option clears all the others and redraws, which
 * gives a single choice; any other type, such as 102, allows several selections.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.StudentSpeedyOptionsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题选项
 *
 */
public class StudentTopicChooseListAdapter extends BaseAdapter {
	/**
	 * The caller sets this after construction; until then it is 0, which allows multiple
	 * selections.
	 */
	public int topicType = 0;
	private Context mContext;
	private List<StudentSpeedyOptionsEntity> answers = new ArrayList<StudentSpeedyOptionsEntity>();
	public StudentTopicChooseListAdapter(Context context, List<StudentSpeedyOptionsEntity> answers){
		this.mContext = context;
		this.answers = answers;
	}
	
	
	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder mViewHolder;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.student_answer_topic_select_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.rbtn_select = (CheckBox) convertView.findViewById(R.id.rbtn_select);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.rbtn_select.setText(answers.get(position).getAnswerKey());
		mViewHolder.rbtn_select.setChecked(answers.get(position).getSelected());
		mViewHolder.rbtn_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With options A, B and C and B selected on type 1, tapping A sets A and clears B
				// and C; tapping A again only clears A.
				boolean isChecked = answers.get(position).getSelected() ? false : true;
				answers.get(position).setSelected(isChecked);
				if((topicType == 1 || topicType == 3 || topicType == 7) && isChecked){
					for (int i = 0; i < answers.size(); i++) {
						if(i != position){ 
							answers.get(i).setSelected(!isChecked);
						}
					}
					StudentTopicChooseListAdapter.this.notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	private class ViewHolder{
		CheckBox rbtn_select;
	}
}
