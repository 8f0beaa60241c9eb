/*
 * Labels a chart's x-axis by month, reading each entry's date string from the chart's first data
 * set. It works like the day formatter but parses with pinTimeDay.
 */
package com.obvifen.lib.view.mpchart;

import android.util.Log;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.obvifen.base.commons.DateTimeUtil;

public class YearAxisValueFormatter implements IAxisValueFormatter {

    private BarLineChartBase<?> chart;

    public YearAxisValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        Log.d(DayAxisValueFormatter.class.getSimpleName(), "index="+value);
        // The value is truncated to int to pick the entry, and that entry's data must be a String.
        String date = (String) ((IBarLineScatterCandleBubbleDataSet<?>) ((BarLineScatterCandleBubbleData<?>) chart.getData()).getDataSetByIndex(0)).getEntryForIndex((int) value).getData();
        // Nothing is caught here, so a parse failure propagates to the chart instead of yielding
        // 0.
        int month = DateTimeUtil.getThisMonth(DateTimeUtil.pinTimeDay(date));
        String result;
        // Index 0 adds the year before the month, giving the year followed by 年5月 for month 5,
        // while other indices show only 5.
        if ((int) value == 0)
            result = DateTimeUtil.getThisYear(DateTimeUtil.pinTimeDay(date)) + "年" + month + "月";
        else
            result = (month + "");
        Log.d(DayAxisValueFormatter.class.getSimpleName(), result);
        return result;
    }
}
