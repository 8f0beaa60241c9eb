// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): a data set of
// a chart with x and y axes.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> extends IDataSet<T> {
}
