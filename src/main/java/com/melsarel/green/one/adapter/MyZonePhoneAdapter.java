/*
 * Lists daily step records as a timeline with one row per OneDayStep, showing date, time and a
 * summary of steps walked and distance. Month breaks come from comparing each record's date with
 * its neighbours' dates. When the next record falls in a different month, the current row shows
 * that record's year-month as a header, and the row that opens a new month hides its top line.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.util.UnitConvertUtil;
import com.melsarel.green.one.adapter.holder.MyZonePhoneViewHolder;

import java.util.Date;
import java.util.List;

public class MyZonePhoneAdapter extends BaseAdapter<OneDayStep, MyZonePhoneViewHolder> {

    public MyZonePhoneAdapter(Context context, List<OneDayStep> iDatas, int iItemViewResId) {
        super(context, iDatas, iItemViewResId);
    }

    @Override
    public MyZonePhoneViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent ,false);
        MyZonePhoneViewHolder viewHolder = new MyZonePhoneViewHolder(view, iItemClick, iItemLongClick);
        return viewHolder;
    }


    @Override
    public void onBindHolder(MyZonePhoneViewHolder viewHolder, int position) {
        OneDayStep curInfo = getItem(position);

        // Holders are recycled, so both views are reset to their defaults on every bind before the
        // neighbour checks change them.
        viewHolder.topLine.setVisibility(View.VISIBLE);
        viewHolder.llyMonth.setVisibility(View.GONE);
        // The last row has no next record and never shows a header; for a March row followed by a
        // February row, the March row shows the February year-month.
        if (position != iDatas.size() - 1) { //不是最后一个
            OneDayStep nextInfo = getItem(position + 1);
            if (!DateTimeUtil.compareMonth(curInfo.getSportDate(), nextInfo.getSportDate())) {
                viewHolder.llyMonth.setVisibility(View.VISIBLE);
                viewHolder.tvMonth.setText(DateTimeUtil.getYearMonth(nextInfo.getSportDate()));
            }
        }

        if (position != 0) {//不是第一个
            OneDayStep lastInfo = getItem(position - 1);
            // The first row never hides its line; any other row whose month differs from the
            // previous row's starts a new group and hides its top connector.
            if (!DateTimeUtil.compareMonth(curInfo.getSportDate(), lastInfo.getSportDate())) {
                viewHolder.topLine.setVisibility(View.GONE);
            }
        }
        viewHolder.tvDate.setText(DateTimeUtil.getTimestampString(curInfo.getSportDate()));
        viewHolder.tvTime.setText(DateTimeUtil.dateConvertTimeString2(new Date(curInfo.getSportDate())));
        viewHolder.tvContent.setText("行走" + curInfo.getSportStepNum() + "步，共" + UnitConvertUtil.formatMeters(curInfo.getSportDistance()) + "。");
    }
}
