/*
 * Binds leave requests for the teacher's list. The application line, student name and class are
 * built as in the student and plain leave adapters. status picks the icon: 1 shows an icon by
 * leave type, and any other value an icon by state code.
 */
package com.melsarel.green.one.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.lib.leave.model.Leave;
import com.melsarel.green.one.R;

public class LeaveTeachAdapter extends BaseQuickAdapter<Leave, BaseViewHolder> {

    /**
     * Starts at 1. setStatus only stores the value, so rows already shown keep their icons until
     * the adapter binds them again.
     */
    private int status = 1;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LeaveTeachAdapter() {
        super(R.layout.item_leave_teach, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, Leave leave) {


        String tvApplyTime = "";
        // lpType 0 uses the leave_type_b label and any other value leave_type_s, with the creation
        // date as yyyy-MM-dd.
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

        if (status == 1) {
            int icon;
            // lpType 0 gets the sickleave icon; every other type falls to default and gets the
            // commpass icon.
            switch (leave.getLpType()) {
                case 0://病假
                    icon = R.drawable.leave_icon_sickleave;
                    break;
                default://事假
                    icon = R.drawable.leave_icon_commpass;
                    break;
            }
            ((AppCompatImageView) holder.getView(R.id.leave_status_icon)).setImageResource(icon);
        } else {
            // The audit icon is the default, so 00B and any unlisted state code share it.
            int icon = R.drawable.leave_icon_audit;
            switch (leave.getLpState()) {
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
            ((AppCompatImageView) holder.getView(R.id.leave_status_icon)).setImageResource(icon);
        }

        ((AppCompatTextView) holder.getView(R.id.tv_apply_user)).setText(String.format(mContext.getResources().getString(R.string.apply_user), leave.getStudentName()));
        ((AppCompatTextView) holder.getView(R.id.tv_apply_user_class)).setText(String.format(mContext.getResources().getString(R.string.apply_user_class), leave.getClassName()));
    }


}
