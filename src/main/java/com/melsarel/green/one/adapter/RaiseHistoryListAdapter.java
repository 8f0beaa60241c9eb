/*
 * Binds a list of challenge attempts, titling each row by its attempt number and marking it in
 * progress or finished.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.RaiseHistoryListResponseEntity;

import java.util.List;

/**
 * 挑战历史列表adapter
 */
public class RaiseHistoryListAdapter extends BaseTrainAdapter {
	public RaiseHistoryListAdapter(Context context, List<RaiseHistoryListResponseEntity.RaiseHistoryEntity> dataSource) {
		super(context, dataSource);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView!=null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// New rows inflate the history layout. initData then reads the holder from the view's
			// tag rather than using this local, so it depends on that tag being set.
			convertView = View.inflate(mContext, R.layout.raise_history_list_item, null);
			holder = new ViewHolder(convertView);
		}
		initData(position, convertView, parent);
		return convertView;
	}

	@Override
	public void initData(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
        RaiseHistoryListResponseEntity.RaiseHistoryEntity item = (RaiseHistoryListResponseEntity.RaiseHistoryEntity) getItem(position);
        // For example, times 3 gives "第 3 次挑战".
        holder.tvTaskName.setText("第 " + item.getTimes() + " 次挑战");
		// Unlisted isOver values leave the icon, status text and alpha from the recycled row; the
		// two known states set all three.
		switch (item.getIsOver()) {
		case 0://进行中
			holder.ivTaskIcon.setImageResource(R.drawable.i_complete_normal);
			holder.tvTaskFinishState.setText("进行中");
			holder.tvTaskFinishState.setTextColor(mContext.getResources().getColor(R.color.color_4fb338));
			convertView.setAlpha(1.0f);
			break;
		case 1://已完成
			holder.ivTaskIcon.setImageResource(R.drawable.i_uncomplete_normal);
			holder.tvTaskFinishState.setText("已完成");
			holder.tvTaskFinishState.setTextColor(mContext.getResources().getColor(R.color.color_c4c4c4));
			convertView.setAlpha(0.75f);
			break;
		default:
			break;
		}
	}

}
