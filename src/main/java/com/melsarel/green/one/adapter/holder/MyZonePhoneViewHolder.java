/*
 * Holds one phone-layout item of the personal space list. The month header, the date and time
 * block and the content block are each kept as a LinearLayout field, so each part can be shown or
 * hidden on its own along with its text view.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

/**
 * desc   : 我的空间-手机数据item
 */

public class MyZonePhoneViewHolder extends BaseViewHolder {
    /**
     * A plain View with no text, so only its visibility matters, for example to hide the line
     * above a given row.
     */
    public View topLine;
    public LinearLayout llyDate;            // 时间
    public AppCompatTextView tvDate;        // 日期
    public AppCompatTextView tvTime;        // 时间
    public LinearLayout llyContent;         // 数据
    public AppCompatTextView tvContent;     // 内容
    public LinearLayout llyMonth;           // 月份
    public AppCompatTextView tvMonth;       // 月份

    /**
     * Fields are filled once per holder; each id the adapter uses must exist in the inflated
     * layout, or that field stays null.
     */
    public MyZonePhoneViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        topLine = itemView.findViewById(R.id.divider_line_top);
        llyDate = (LinearLayout) itemView.findViewById(R.id.lly_date);
        tvDate = (AppCompatTextView) itemView.findViewById(R.id.tv_date);
        tvTime = (AppCompatTextView) itemView.findViewById(R.id.tv_time);
        llyContent = (LinearLayout) itemView.findViewById(R.id.lly_content);
        tvContent = (AppCompatTextView) itemView.findViewById(R.id.tv_content);
        llyMonth = (LinearLayout) itemView.findViewById(R.id.lly_month);
        tvMonth = (AppCompatTextView) itemView.findViewById(R.id.tv_month);
    }
}
