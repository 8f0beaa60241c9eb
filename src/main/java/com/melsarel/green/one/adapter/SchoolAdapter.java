/*
 * Single-choice school list that preselects the current user's school on refresh.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;

import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.SchoolEntity;

import java.util.List;

public class SchoolAdapter extends UserCenterSingleChoiceAdapter<SchoolEntity>{

	public SchoolAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void refresh(List<SchoolEntity> list) {
		data.clear();
		data.addAll(list);
		//初始化选中学校
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).getId() == UserCenterControl.getInstance().getUserCenterEntity().getSchoolId()){
				checkStates.put(i, true);
			}
			else checkStates.put(i, false);
		}
		notifyDataSetChanged();
	}

	@Override
	String getValue(int position) {
		return data.get(position).getName();
	}
}
