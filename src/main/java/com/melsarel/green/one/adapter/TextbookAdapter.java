/*
 * Supplies textbook names to the single-choice list. On each refresh it checks the row whose
 * textbook id matches the one in the user center entity.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;

import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.TextbookEntity;

import java.util.List;

public class TextbookAdapter extends UserCenterSingleChoiceAdapter<TextbookEntity> {

	public TextbookAdapter(Context context) {
		super(context);
	}

	@Override
	String getValue(int position) {
		return data.get(position).getTextbkName();
	}

	@Override
	public void refresh(List<TextbookEntity> list) {
		data.clear();
		data.addAll(list);
		// Every index of the new list is written, true only where the id matches, so no stale
		// check stays on any of these positions.
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getTextbkId() == UserCenterControl.getInstance().getUserCenterEntity().getTextbookId()){
				checkStates.put(i, true);
			}else{
				checkStates.put(i, false);
			}
		}
        notifyDataSetChanged();
	}

}
