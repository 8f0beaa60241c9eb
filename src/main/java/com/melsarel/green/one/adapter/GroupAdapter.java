/*
 * Binds contact groups to list rows. Rows are highlighted when checkChoice reports the group
 * chosen. CLASS groups show teacher and student counts, and COMMON groups show the amount count.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.holder.GroupViewHolder;

import java.util.List;

public class GroupAdapter extends BaseAdapter<Group, GroupViewHolder> {

    public GroupAdapter(Context context, List<Group> datas, int resId) {
        super(context, datas, resId);
    }

    @Override
    public GroupViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
        return new GroupViewHolder(view, iItemClick, null);
    }

    @Override
    public void onBindHolder(GroupViewHolder viewHolder, int position) {

        Group group = getItem(position);

        // The chosen state is looked up by group id on each bind, so a recycled row always gets
        // the current background.
        viewHolder.setBg(checkChoice(group.getId())? R.color.bg_item_pressed : R.color.common_white);
        viewHolder.tvName.setText(group.getGroupName());
        viewHolder.tvNumTeacher.setText(iContext.getString(R.string.str_number_teachers, group.getTeacherNum()));
        viewHolder.tvNumStu.setText(iContext.getString(R.string.str_number_students, group.getStudentNum()));
        viewHolder.tvNumGroup.setText(iContext.getString(R.string.str_number_group, ""+group.getAmount()));
        // Only CLASS and COMMON set visibility; INVISIBLE keeps the hidden fields' space. A group
        // of any other type keeps whatever the recycled holder last showed.
        if(group.getType().equals("CLASS")){
            viewHolder.tvNumTeacher.setVisibility(View.VISIBLE);
            viewHolder.tvNumStu.setVisibility(View.VISIBLE);
            viewHolder.tvNumGroup.setVisibility(View.INVISIBLE);
        }

        if(group.getType().equals("COMMON")){
            viewHolder.tvNumTeacher.setVisibility(View.INVISIBLE);
            viewHolder.tvNumStu.setVisibility(View.INVISIBLE);
            viewHolder.tvNumGroup.setVisibility(View.VISIBLE);
        }
    }

}
