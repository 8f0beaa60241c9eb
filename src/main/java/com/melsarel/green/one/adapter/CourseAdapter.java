package com.melsarel.green.one.adapter;

import android.content.Context;

import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.CourseEntity;

import java.util.List;

public class CourseAdapter extends UserCenterSingleChoiceAdapter<CourseEntity>{

	public CourseAdapter(Context context) {
		super(context);
	}

	@Override
	public void refresh(final List<CourseEntity> list) {
		// Appends to data. The check states are keyed by position within data, and only
		// the course matching the user's course id is true.
		final int offset = data.size();
		data.addAll(list);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCourseId() == 
					UserCenterControl.getInstance().getUserCenterEntity().getCourseId()) {
				checkStates.put(offset + i, true);
			} else {
				checkStates.put(offset + i, false);
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	String getValue(int position) {
		// getName is cast to String.
		return (String) data.get(position).getName();
	}

}
