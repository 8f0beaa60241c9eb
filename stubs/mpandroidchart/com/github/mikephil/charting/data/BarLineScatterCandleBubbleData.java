// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): the data of a
// chart with x and y axes.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.List;

public class BarLineScatterCandleBubbleData<T extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>
        extends ChartData<T> {
    public BarLineScatterCandleBubbleData(List<T> sets) {
        super(sets);
    }
}
