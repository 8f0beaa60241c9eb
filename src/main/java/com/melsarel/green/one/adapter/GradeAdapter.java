/*
 * Supplies the row views for a grade picker built on BaseContentSelecterAdapter, which decides
 * when each hook runs. newConvertView inflates a row and stores a ViewHolder in its tag, and the
 * other hooks read that holder back to set the grade name and the check box's checked, visible and
 * enabled states.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.GradeEntity;

import java.util.ArrayList;

/**
 * 适配器,显示并选择年级信息列表
 */
public class GradeAdapter extends BaseContentSelecterAdapter<GradeEntity>  {

	private Context mContext;
	private LayoutInflater inflater ;
	
	public GradeAdapter(Context context, ArrayList<GradeEntity> contentData) {
		super(context, contentData);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	protected View newConvertView(int position, ViewGroup parent) {
		View contentView = null;
		contentView = inflater.inflate(R.layout.user_center_single_selection_item, null);
		ViewHolder holder = new ViewHolder();
		holder.ckChooseState = (CheckBox) contentView.findViewById(R.id.cb_state);
		holder.tvGrade = (TextView) contentView.findViewById(R.id.tv_info);
		contentView.setTag(holder);
		return contentView;
	}

	@Override
	protected void fillViewData(int position, View convertView,
			boolean isSelect) {
		// Positions past the end leave the row unchanged rather than reading beyond the data.
		if( position < getCount() ) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			GradeEntity entity = getItem(position);
			String value = entity.getName();
			holder.tvGrade.setText(value);
		}
	}

	@Override
	protected void setSelectItemCheck(View convertView, boolean isCheck) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// This hook and the next two skip a view that has no tag.
		if(holder != null) {
			holder.ckChooseState.setChecked(isCheck);
		}
	}

	@Override
	protected void setSelectItemCheckView(View convertView, boolean isSelect) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder != null) {
			// When selection is off, GONE removes the check box from the layout rather than
			// leaving an empty gap.
			if ( isSelect ) {
				holder.ckChooseState.setVisibility(View.VISIBLE);
	        } else {
	        	holder.ckChooseState.setVisibility(View.GONE);
	        }
		}
	}

	@Override
	protected void setSelectItemEnabled(View convertView, boolean isEnabled) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if(viewHolder != null) {
			viewHolder.ckChooseState.setEnabled(isEnabled);
		}
	}

	static class ViewHolder {
		public CheckBox ckChooseState;
		public TextView tvGrade;
	}
}
