/*
 * Holds the applicant, status icon, apply time and class views of one leave-request row as public
 * fields for the adapter to fill.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

/**
 * Note：请假消息ViewHolder
 */

public class LeaveViewHolder extends BaseViewHolder {
    public AppCompatTextView tvApplyUser;   // 请假人
    public AppCompatImageView leaveStatusIcon;
    public AppCompatTextView tvApplyTime;   // 申请时间
    public AppCompatTextView tvApplyUserClass;  //请假人所在班级

    /**
     * Each view is found once per holder, so rebinding a recycled row only changes their content.
     */
    public LeaveViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        tvApplyUser = (AppCompatTextView) itemView.findViewById(R.id.tv_apply_user);
        leaveStatusIcon = (AppCompatImageView) itemView.findViewById(R.id.leave_status_icon);
        tvApplyTime = (AppCompatTextView) itemView.findViewById(R.id.tv_apply_time);
        tvApplyUserClass = (AppCompatTextView) itemView.findViewById(R.id.tv_apply_user_class);
    }
}
