/*
 * Single-choice list of organize entities that shows each entity's name and checks the entry whose
 * id equals the current user's organize id.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;

import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.OrganizeEntity;

import java.util.List;

/**
 * 所属学校列表Adapter
 */
public class OrganizeAdapter extends UserCenterSingleChoiceAdapter<OrganizeEntity> {

    public OrganizeAdapter(Context context) {
        super(context);
    }

    @Override
    String getValue(int position) {
        // The row text is the entity's name.
        return this.data.get(position).getName();
    }

    @Override
    public void refresh(List<OrganizeEntity> list) {
        this.data.clear();
        this.data.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == UserCenterControl.getInstance().getUserCenterEntity()
                    .getOrganizeId()) {
                checkStates.put(i, true);
            } else {
                checkStates.put(i, false);
            }
        }
        this.notifyDataSetChanged();
    }

}
