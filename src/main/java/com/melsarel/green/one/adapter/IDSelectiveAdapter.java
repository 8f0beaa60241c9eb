/*
 * Shows one row per role id, each with an icon image and a text image chosen by fillData. getView
 * inflates or reuses a row and takes its ViewHolder from the row's tag.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melsarel.green.one.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择身份
 */
public class IDSelectiveAdapter extends IMBaseAdapter {

    private List<Integer> dataSource = new ArrayList<>();
    private Context mContext;

    public IDSelectiveAdapter(Context context, List<Integer> roleIdLists) {
        super(context, roleIdLists);
        mContext = context;
        this.dataSource = roleIdLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.selective_id_item, null);
            // The result is not kept because the constructor stores the holder as the view's tag,
            // which is read back just below for new and recycled rows alike.
            new ViewHolder(convertView);
        }
        // getItem must return an Integer role id, since unboxing a null entry to int throws.
        int role = (Integer) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        fillData(holder, role);
        return convertView;
    }

    private void fillData(ViewHolder holder, int roleId) {
        // Ids 1, 2 and 3 pick the teacher, student and parent images. Any other id leaves both
        // images as they were, so a recycled row keeps its earlier pictures.
        switch (roleId) {
            case 1: // teacher
                holder.ivIdIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_teacher_icon));
                holder.ivIdText.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_teacher_text));
                break;

            case 2: // student
                holder.ivIdIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_student_icon));
                holder.ivIdText.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_student_text));
                break;

            case 3: // parent
                holder.ivIdIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_parent_icon));
                holder.ivIdText.setImageDrawable(mContext.getResources().getDrawable(R.drawable.id_parent_text));
                break;

            default:
                break;
        }
    }

    private class ViewHolder {
        private ImageView ivIdIcon;
        private ImageView ivIdText;

        public ViewHolder(View view) {
            ivIdIcon = (ImageView) view.findViewById(R.id.iv_select_id_icon);
            ivIdText = (ImageView) view.findViewById(R.id.iv_select_id_text);
            view.setTag(this);
        }
    }
}
