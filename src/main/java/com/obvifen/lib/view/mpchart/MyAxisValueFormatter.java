package com.obvifen.lib.view.mpchart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Formats an axis value as the nearest whole number, so 2.5 becomes 3 and -2.5 becomes -2.
 */
public class MyAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return Math.round(value) + "";
    }
}
