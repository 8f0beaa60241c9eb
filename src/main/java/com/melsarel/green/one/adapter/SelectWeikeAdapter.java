/*
 * Shows a list of WeikeModel items with a check box on each row, where tapping a row flips that
 * item's select flag and reports the new selected total to the hosting SelectWeikeActivity. The
 * selection lives on the models themselves, so the count and getSelectWeikes read it back from the
 * list held by the base adapter.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.SelectWeikeActivity;
import com.melsarel.green.one.entity.WeikeModel;

import java.util.ArrayList;
import java.util.List;

public class SelectWeikeAdapter extends IMBaseAdapter {
	
	public SelectWeikeAdapter(Context context, List<WeikeModel> dataSource) {
		super(context, dataSource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.adapter_select_weike_item, null);
			new ViewHolder(convertView);
		}
		// The ViewHolder constructor stores itself as the tag, so new and recycled views both have
		// one here.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final WeikeModel currentEntity = (WeikeModel) getItem(position);
		if(currentEntity!=null){
			String showName = currentEntity.getName();
			String teacherName = currentEntity.getUserName();
			// The teacher name is appended only when non-empty, giving "Name  ( Teacher )".
			if(!TextUtils.isEmpty(teacherName)){
				showName = showName + "  ( " + teacherName + " )";
			}
			
			holder.tv_weike_name.setText(showName);
			
			holder.cb_weike_select.setChecked(currentEntity.isSelect());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The box takes the model's inverted flag and the model then copies the box, so
				// both agree after each tap; reporting the count requires the context to be a
				// SelectWeikeActivity.
				holder.cb_weike_select.setChecked(!currentEntity.isSelect());
				currentEntity.setSelect(holder.cb_weike_select.isChecked());
				//更新当前被选择微课的数量
				((SelectWeikeActivity)mContext).setSelectedCount(getCheckCount());
			}
		});
		return convertView;
	}
	
	/**
	 * 获取选择的对象的个数
	 * @return int
	 */
	private int getCheckCount(){
		int count = 0;	
		List<WeikeModel> datalist = list;

		for(WeikeModel entity: datalist){
			if(entity.isSelect()){
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * 刷新获取数据
	 * @param weikeList
	 */
	public void refreshData(List<WeikeModel> weikeList){
		// Replaces the list reference without copying, so later flag changes act on the caller's
		// models.
		this.list = weikeList;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 返回微课的集合
	 * @return
	 */
	public List<WeikeModel> getSelectWeikes(){
		// Builds a new list of the selected items in list order, empty when none are selected.
		List<WeikeModel> weikeList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			WeikeModel entity = (WeikeModel) list.get(i);
			if(entity.isSelect()){
				weikeList.add(entity);
			}
		}
		return weikeList;
	}
	
	class ViewHolder{
		TextView tv_weike_name;
		CheckBox cb_weike_select;
		public ViewHolder(View view) {
			this.tv_weike_name = (TextView) view.findViewById(R.id.tv_weike_name);
			this.cb_weike_select = (CheckBox) view.findViewById(R.id.cb_weike_select);
			view.setTag(this);
		}
		
	}

}
