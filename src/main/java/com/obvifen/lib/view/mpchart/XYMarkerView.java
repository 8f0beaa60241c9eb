/*
 * A chart marker that shows, for the highlighted entry, the x value through the given axis
 * formatter, a colon, and the y value cast to a whole number. For example, y 3.7 is shown as 3.
 */
package com.obvifen.lib.view.mpchart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.obvifen.lib.R;

/**
 * 图表选中点的提示：x 轴格式化后的值和 y 值
 */
public class XYMarkerView extends MarkerView {

    private final TextView tvContent;
    private final IAxisValueFormatter xAxisValueFormatter;

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.lib_marker_view_xy);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.tv_marker_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The text is set before super, which re-measures and lays out the marker for the new
        // text. The formatter is given a null axis, so it must work without one.
        tvContent.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null) + ": " + (int) e.getY());
        super.refreshContent(e, highlight);
    }
}
