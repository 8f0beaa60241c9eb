/*
 * Turns a chart's x-axis value into a day label. It reads the date string stored as the data of
 * the matching entry in the chart's first data set, parses it, and prefixes the month only on the
 * first label.
 */
package com.obvifen.lib.view.mpchart;

import android.util.Log;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.obvifen.base.commons.DateTimeUtil;
import com.obvifen.base.log.LogMan;

public class DayAxisValueFormatter implements IAxisValueFormatter {

    private BarLineChartBase<?> chart;

    public DayAxisValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        Log.d(DayAxisValueFormatter.class.getSimpleName(), "index="+value);
        // The axis value is truncated to an entry index in data set 0, whose entry data must be a
        // String; for a value of 2.7, the entry at index 2 is used.
        String date = (String) ((IBarLineScatterCandleBubbleDataSet<?>) ((BarLineScatterCandleBubbleData<?>) chart.getData()).getDataSetByIndex(0)).getEntryForIndex((int) value).getData();
        int day = 0;
        try {
            // If parsing fails, the message is logged and day stays 0.
            day = DateTimeUtil.getThisDay(DateTimeUtil.pinTimeHMS(date));
        } catch (Exception e) {
            LogMan.writeToSdCard(DayAxisValueFormatter.class.getSimpleName(), e.getMessage());
        }
        String result;
        // Only the first index carries the month: with month 3 and day 15, index 0 reads 3月15日 and
        // later indices read just 15.
        if ((int) value == 0)
            result = DateTimeUtil.getThisMonth(DateTimeUtil.pinTimeHMS(date)) + "月" + day + "日";
        else
            result = (day + "");
        Log.d(DayAxisValueFormatter.class.getSimpleName(), result);
        return result;
    }
}
