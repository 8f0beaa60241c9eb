/*
 * Binds a student's own leave requests through BaseQuickAdapter with the item_leave_stu layout.
 * For each row, convert sets the application line, a status icon by state code and the leave
 * reason, without student name or class.
 */
package com.melsarel.green.one.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.lib.leave.model.Leave;
import com.melsarel.green.one.R;

public class LeaveStuAdapter extends BaseQuickAdapter<Leave, BaseViewHolder> {

    public LeaveStuAdapter() {
        super(R.layout.item_leave_stu, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, Leave leave) {

        String tvApplyTime = "";
        // lpType 0 uses the leave_type_b label and any other value leave_type_s, and the creation
        // time is shown as yyyy-MM-dd.
        if (leave.getLpType()==0){
            tvApplyTime = String.format(mContext.getResources().getString(R.string.apply_time),
                    mContext.getResources().getString(R.string.leave_type_b),
                    DateTimeUtil.convertMillisTime2StringByFormat(leave.getCreateTime(), "yyyy-MM-dd"));
        }else {
            tvApplyTime = String.format(mContext.getResources().getString(R.string.apply_time),
                    mContext.getResources().getString(R.string.leave_type_s),
                    DateTimeUtil.convertMillisTime2StringByFormat(leave.getCreateTime(), "yyyy-MM-dd"));
        }

        ((AppCompatTextView) holder.getView(R.id.tv_apply_time)).setText(tvApplyTime);
        // Starts as the audit icon, so an unlisted state code also shows it; 00A, 00R and 00X map
        // to pass, refuse and withdraw.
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
        ((AppCompatImageView)holder.getView(R.id.leave_status_icon)).setImageResource(icon);
        ((AppCompatTextView)holder.getView(R.id.tv_leave_reason)).setText(leave.getLpReason());
    }


}
