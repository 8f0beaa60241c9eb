package com.obvifen.lib.view.mpchart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.obvifen.lib.R;

/**
 * 图表上点中一项时的提示：横轴按图表的格式显示，纵轴为数值，如 "3月: 1200"
 */
public class XYMarkerView extends MarkerView {
    private final TextView mContent;
    private final IAxisValueFormatter mXAxisValueFormatter;

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.partc_xy_marker_view);
        mXAxisValueFormatter = xAxisValueFormatter;
        mContent = (TextView) findViewById(R.id.tv_marker_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        mContent.setText(mXAxisValueFormatter.getFormattedValue(e.getX(), null) + ": " + (int) e.getY());
        super.refreshContent(e, highlight);
    }
}
