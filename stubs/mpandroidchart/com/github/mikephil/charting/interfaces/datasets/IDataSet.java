// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): a series of
// entries drawn in one colour.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor();

    String getLabel();
}
