// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): the bars of one
// series.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    public BarDataSet(List<BarEntry> yVals, String label) {
        // Unlike MPAndroidChart, the constructor computes no min/max or stack sizes from the
        // entries.
        this.entries = yVals == null ? new ArrayList<BarEntry>() : yVals;
        this.label = label;
    }

    /** The stand-in draws no icons on bars. */
    public void setDrawIcons(boolean enabled) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
