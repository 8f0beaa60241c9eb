/*
 * Binds leave requests to rows. Each row gets an application line built from a leave type label
 * and the creation date, and a status icon picked by state code. It also shows the student name
 * and class through format strings.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.leave.model.Leave;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.holder.LeaveViewHolder;

import java.util.List;

public class LeaveAdapter extends BaseAdapter<Leave, LeaveViewHolder> {

    public LeaveAdapter(Context context, List<Leave> datas, int resId) {
        super(context, datas, resId);
    }

    @Override
    public LeaveViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
        return new LeaveViewHolder(view, iItemClick, iItemLongClick);
    }

    @Override
    public void onBindHolder(LeaveViewHolder viewHolder, int position) {

        Leave leave = getItem(position);

        String tvApplyTime = "";
        // lpType 0 takes the leave_type_b label and any other value leave_type_s. Both fill
        // apply_time together with the creation time formatted as yyyy-MM-dd.
        if (leave.getLpType()==0){
            tvApplyTime = String.format(iContext.getResources().getString(R.string.apply_time),
                    iContext.getResources().getString(R.string.leave_type_b),
                DateTimeUtil.convertMillisTime2StringByFormat(leave.getCreateTime(), "yyyy-MM-dd"));
        }else {
            tvApplyTime = String.format(iContext.getResources().getString(R.string.apply_time),
                    iContext.getResources().getString(R.string.leave_type_s),
                    DateTimeUtil.convertMillisTime2StringByFormat(leave.getCreateTime(), "yyyy-MM-dd"));
        }

        viewHolder.tvApplyTime.setText(tvApplyTime);
        // The audit icon is the default, so 00B and any unlisted state code show the same icon.
        int icon = R.drawable.leave_icon_audit;
        switch (leave.getLpState()){
            case "00B":
                icon = R.drawable.leave_icon_audit;
                break;
            case "00A":
                icon = R.drawable.leave_icon_pass;
                break;
            case "00R":
                icon = R.drawable.leave_icon_refuse;
                break;
            case "00X":
                icon = R.drawable.leave_icon_withdraw;
                break;
            default:
                break;
        }
        viewHolder.leaveStatusIcon.setImageResource(icon);
        // apply_user and apply_user_class are format strings filled with the student name and the
        // class name.
        viewHolder.tvApplyUser.setText(String.format(iContext.getResources().getString(R.string.apply_user),leave.getStudentName()));
        viewHolder.tvApplyUserClass.setText(String.format(iContext.getResources().getString(R.string.apply_user_class),leave.getClassName()));
    }


}
