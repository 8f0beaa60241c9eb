/*
 * Binds rows of a training cycle's task list, choosing the icon and title by cycle type and the
 * status text, colour and dimming by finish state. initData fills the holder read back from the
 * row's tag.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.RaiseCycleTaskResponseEntity;

import java.util.List;

/**
 * 培养周期任务adapter
 */
public class RaiseCycleTastListAdapter extends BaseTrainAdapter {
	private String prefix;

	public RaiseCycleTastListAdapter(Context context, List<RaiseCycleTaskResponseEntity.RaiseCycleTask.RaiseCycleTaskEntity> dataSource) {
		super(context, dataSource);
		// The format string is read once; the reading-task title substitutes one string argument
		// into it.
		prefix = context.getString(R.string.str_english_reading_task_name);
	}

	@Override
	public void initData(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		RaiseCycleTaskResponseEntity.RaiseCycleTask.RaiseCycleTaskEntity item = (RaiseCycleTaskResponseEntity.RaiseCycleTask.RaiseCycleTaskEntity) getItem(position);
		switch (item.getCycleType()) {
		case 0: //英语阅读
            holder.ivTaskIcon.setImageResource(R.drawable.english_reading_icon);
            if(item.getRaiseTypeId() > 0) {
            	holder.tvTaskName.setText("进度:" + item.getScheduleName());
            } else {
            	// With no raise type, the title uses section and schedule: section 3 and schedule
            	// 12 give the argument "3段-12".
            	holder.tvTaskName.setText(String.format(prefix, item.getSectionId() + "段-"+item.getScheduleId()));
            }
			break;
		case 1: //智能评测
			holder.ivTaskIcon.setImageResource(R.drawable.i_task_capacity);
			holder.tvTaskName.setText("智能评测");
			break;
		case 2: //成果评测
            holder.ivTaskIcon.setImageResource(R.drawable.i_task_achievement);
			holder.tvTaskName.setText("成果评测");
			break;
		// Unknown types leave the icon and title as the recycled row last had them.
		default:
			break;
		}
		
		switch (item.getFinishStatus()) {
		case 0://未完成
			holder.ivTaskNew.setVisibility(View.VISIBLE); //处理new
			holder.tvTaskFinishState.setText("未完成");
			holder.tvTaskFinishState.setTextColor(mContext.getResources().getColor(R.color.color_4fb338));
			// Alpha is set in both known cases because rows are recycled; finished rows are dimmed
			// to 0.75.
			convertView.setAlpha(1.0f);
			break;
		case 1://已完成
			holder.ivTaskNew.setVisibility(View.GONE);
			holder.tvTaskFinishState.setText("已完成");
			holder.tvTaskFinishState.setTextColor(mContext.getResources().getColor(R.color.color_c4c4c4));
			convertView.setAlpha(0.75f);
			break;
		default:
			break;
		}
	}
}
