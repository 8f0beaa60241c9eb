/*
 * Holds the name and three count labels of one group list row as public fields for the adapter to
 * fill, and lets the adapter set the row's background.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

/**
 * Note：群组列表ViewHolder
 */

public class GroupViewHolder extends BaseViewHolder {

    public AppCompatTextView tvName;                // 班级名称
    public AppCompatTextView tvNumTeacher;         // 老师数量
    public AppCompatTextView tvNumStu;              // 学生数量
    public AppCompatTextView tvNumGroup;           // 小组数量

    public GroupViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        tvName = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
        tvNumTeacher = (AppCompatTextView) itemView.findViewById(R.id.tv_teach_number);
        tvNumStu = (AppCompatTextView) itemView.findViewById(R.id.tv_stu_number);
        tvNumGroup = (AppCompatTextView) itemView.findViewById(R.id.tv_group_number);
    }

    /**
     * Sets the background of iItemView from a drawable or color resource id, replacing whatever
     * background it had, so a recycled row shows only the latest one.
     */
    @Override
    public void setBg(int bgId) {
        iItemView.setBackgroundResource(bgId);
    }
}
