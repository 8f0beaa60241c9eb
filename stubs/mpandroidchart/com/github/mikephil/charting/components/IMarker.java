// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): what a chart
// draws over the entry it highlights.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {
    /** Called before draw with the highlighted entry, to fill in the marker's content. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker at the given point (the top centre of the highlighted value). */
    void draw(Canvas canvas, float posX, float posY);
}
