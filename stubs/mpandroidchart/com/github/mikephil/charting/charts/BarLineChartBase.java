// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central): a chart with an x
// axis and left and right y axes. It works out the value ranges and the content area, draws the
// grid, axis lines and labels, and lets the subclass draw its data through toX/toY.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected int mMaxVisibleCount = 100;
    protected boolean mPinchZoomEnabled;
    protected boolean mDrawGridBackground;
    protected boolean mScaleEnabled = true;
    protected final RectF mContent = new RectF();
    protected float mXMin, mXMax, mYMin, mYMax;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Values are drawn only while fewer entries than this are shown. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** The stand-in chart neither zooms nor scales; the flags are kept. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Half a unit of x room on both sides of the data (bars are centred on their x). */
    protected abstract float xSpace();

    protected abstract void drawData(Canvas canvas);

    protected float toX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float toY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /**
     * Both y axes share one range, built from all entries with only the left axis's custom minimum
     * and top space, and no bottom space is added; MPAndroidChart works out each axis's range from
     * its own data sets and settings, bottom space included.
     */
    private void calcRanges() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        mXMin = xMin - xSpace();
        mXMax = xMax + xSpace();
        if (mAxisLeft.isAxisMinCustom()) {
            yMin = mAxisLeft.getAxisMinimum();
        }
        float range = Math.abs(yMax - yMin);
        if (range == 0f) {
            range = Math.abs(yMax) == 0f ? 1f : Math.abs(yMax);
        }
        mYMin = yMin;
        mYMax = yMax + range / 100f * mAxisLeft.getSpaceTop();
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled() || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float widest = 0f;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float v = mYMin + (mYMax - mYMin) * i / (axis.getLabelCount() - 1);
            widest = Math.max(widest, mTextPaint.measureText(axis.getValueFormatter().getFormattedValue(v, axis)));
        }
        return widest + dp(5f);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcRanges();
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mTextPaint.getTextSize() + dp(4f) : 0f;
        float top = getPaddingTop() + dp(10f);
        float bottom = getHeight() - getPaddingBottom() - mExtraBottomOffset;
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
            top += xLabelHeight;
        }
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
            bottom -= xLabelHeight;
        }
        mContent.set(getPaddingLeft() + mExtraLeftOffset + labelWidth(mAxisLeft), top,
                getWidth() - getPaddingRight() - labelWidth(mAxisRight), bottom);
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        if (mDrawGridBackground) {
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mLinePaint);
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        drawYAxis(canvas, mAxisLeft, mContent.left, Paint.Align.RIGHT, -dp(5f));
        drawYAxis(canvas, mAxisRight, mContent.right, Paint.Align.LEFT, dp(5f));
        drawXAxis(canvas);
        drawData(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float gap) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            // Label values split mYMin..mYMax into count - 1 equal steps, so with mYMin 0, mYMax
            // 10 and 6 labels they are 0, 2, 4, 6, 8, 10; MPAndroidChart instead rounds the
            // interval to a readable step.
            float v = mYMin + (mYMax - mYMin) * i / (count - 1);
            float y = toY(v);
            if (axis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(axis.getGridColor());
                mLinePaint.setPathEffect(axis.getGridDashPathEffect());
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
                mLinePaint.setPathEffect(null);
            }
            if (axis.isDrawLabelsEnabled()) {
                mTextPaint.setTextSize(dp(axis.getTextSize()));
                mTextPaint.setColor(axis.getTextColor());
                boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
                mTextPaint.setTextAlign(outside ? align : (align == Paint.Align.LEFT ? Paint.Align.RIGHT : Paint.Align.LEFT));
                canvas.drawText(axis.getValueFormatter().getFormattedValue(v, axis), outside ? x + gap : x - gap,
                        y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean atBottom = mXAxis.getPosition() != XAxis.XAxisPosition.TOP && mXAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
        float lineY = atBottom ? mContent.bottom : mContent.top;
        float step = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = (float) Math.ceil(mXMin / step) * step; v <= mXMax; v += step) {
            float x = toX(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(mXAxis.getGridColor());
                mLinePaint.setPathEffect(mXAxis.getGridDashPathEffect());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
                mLinePaint.setPathEffect(null);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                float y = atBottom ? lineY + mTextPaint.getTextSize() + dp(2f) : lineY - dp(4f);
                if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                    y = lineY - dp(4f);
                } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                    y = lineY + mTextPaint.getTextSize() + dp(2f);
                }
                canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v, mXAxis), x, y, mTextPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(mContent.left, lineY, mContent.right, lineY, mLinePaint);
        }
    }
}
