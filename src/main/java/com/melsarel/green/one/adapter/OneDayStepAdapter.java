/*
 * Binds daily step records into the one_day_step_item layout through BaseQuickAdapter, starting
 * from an empty list that callers fill later. Each row shows the date, the step count and the
 * distance formatted by UnitConvertUtil.
 */
package com.melsarel.green.one.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.util.UnitConvertUtil;
import com.melsarel.green.one.R;

import java.util.ArrayList;
import java.util.Date;

public class OneDayStepAdapter extends BaseQuickAdapter<OneDayStep, BaseViewHolder> {

    public OneDayStepAdapter() {
        super(R.layout.one_day_step_item, new ArrayList<OneDayStep>());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OneDayStep oneDayStep) {
        // getSportDate is wrapped in a Date, which reads it as epoch milliseconds, before it is
        // formatted as a date string.
        baseViewHolder.setText(R.id.tv_date, DateTimeUtil.dateConvertDateString(new Date(oneDayStep.getSportDate())));
        baseViewHolder.setText(R.id.tv_step_num, "行走 " + oneDayStep.getSportStepNum() + "步");
        baseViewHolder.setText(R.id.tv_step_distance, UnitConvertUtil.formatMeters(oneDayStep.getSportDistance()));
    }
}
