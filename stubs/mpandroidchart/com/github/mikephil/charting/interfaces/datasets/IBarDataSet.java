// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): a data set of
// bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IBarLineScatterCandleBubbleDataSet<BarEntry> {
}
