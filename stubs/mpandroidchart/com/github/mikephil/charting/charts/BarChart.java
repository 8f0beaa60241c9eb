// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): a bar
// chart. Each entry is a bar from the bottom of the value range up to its y, barWidth x units wide;
// the highlighted bar is drawn darker and the marker sits on its top.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    protected float xSpace() {
        return mData.getBarWidth() / 2f + 0.05f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        boolean drawValues = mData.isDrawValuesEnabled() && mData.getEntryCount() < mMaxVisibleCount;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float left = toX(e.getX() - half);
                float right = toX(e.getX() + half);
                float base = toY(Math.max(mYMin, Math.min(0f, mYMax)));
                float top = toY(e.getY());
                if (mDrawBarShadow) {
                    mBarPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, mContent.top, right, mContent.bottom, mBarPaint);
                }
                mBarPaint.setColor(set.getColor());
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mBarPaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == i && mHighlight.getX() == e.getX()) {
                    mBarPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mBarPaint);
                    mMarkerX = (left + right) / 2f;
                    mMarkerY = top;
                }
                if (drawValues) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    mTextPaint.setTextSize(dp(9f));
                    mTextPaint.setColor(Color.DKGRAY);
                    float y = mDrawValueAboveBar ? top - dp(3f) : top + mTextPaint.getTextSize() + dp(2f);
                    // The value text is String.valueOf of the float, so 5 gives "5.0";
                    // MPAndroidChart formats it through the data set's value formatter.
                    canvas.drawText(String.valueOf(e.getY()), (left + right) / 2f, y, mTextPaint);
                }
            }
        }
    }
}
