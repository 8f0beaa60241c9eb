/*
 * Draws an area chart from parallel lists of labels and values. chartRender turns the values and
 * the current size into a line path and a closed shape under it. onSizeChanged calls it, but the
 * setters don't, so new data shows only after chartRender is called again and the view redraws.
 * onDraw fills the area, strokes the line and writes the labels along the bottom.
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 面积图：横轴为标签，纵轴为数值（从 0 到最大值），数据点连成折线并填充下方区域
 */
public class AreaChartView extends View {

	private List<String> labels = new ArrayList<String>();
	private List<Double> dataSet = new ArrayList<Double>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path area;
	private Path line;

	public AreaChartView(Context context) {
		this(context, null);
	}

	public AreaChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		linePaint.setColor(Color.rgb(0x3b, 0x9a, 0xe8));
		areaPaint.setColor(Color.argb(0x60, 0x3b, 0x9a, 0xe8));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setChartLabels(List<String> labels) {
		this.labels = labels;
	}

	public void setChartDataSet(List<Double> dataSet) {
		this.dataSet = dataSet;
	}

	/** 按当前的数据和视图大小计算折线与面积 */
	public void chartRender() {
		area = null;
		line = null;
		int n = dataSet == null ? 0 : dataSet.size();
		// Empty data, or a view not yet laid out, leaves both paths null, so onDraw draws nothing.
		if (n == 0 || getWidth() == 0) return;
		double max = 0;
		for (Double d : dataSet) max = Math.max(max, d == null ? 0 : d);
		// Null entries count as 0, and when every value is zero or negative max becomes 1 so the
		// division below never divides by zero.
		if (max <= 0) max = 1;
		// Leaves two text heights free under the plot for the labels.
		float bottom = getHeight() - textPaint.getTextSize() * 2;
		// E.g. width 300 and 4 points give step 100 and x at 0, 100, 200, 300; a single point gets
		// step 0 and sits at x 0.
		float step = n > 1 ? (float) getWidth() / (n - 1) : 0;
		line = new Path();
		area = new Path();
		area.moveTo(0, bottom);
		for (int i = 0; i < n; i++) {
			float x = step * i;
			// The largest value reaches 90% of the plot height, e.g. bottom 200, value 5, max 10
			// gives y 200 - 90 = 110; negative values fall below the baseline.
			float y = (float) (bottom - bottom * 0.9 * (dataSet.get(i) == null ? 0 : dataSet.get(i)) / max);
			if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
			area.lineTo(x, y);
		}
		// Drops back to the baseline under the last point so close() seals the shape along the
		// bottom.
		area.lineTo(step * (n - 1), bottom);
		area.close();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chartRender();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (area == null) return;
		canvas.drawPath(area, areaPaint);
		canvas.drawPath(line, linePaint);
		// Only as many labels as both lists have are drawn.
		int n = labels == null ? 0 : Math.min(labels.size(), dataSet.size());
		float step = dataSet.size() > 1 ? (float) getWidth() / (dataSet.size() - 1) : 0;
		for (int i = 0; i < n; i++) {
			// Text sits half a text size above the bottom edge and, being centre-aligned, under
			// its point.
			canvas.drawText(labels.get(i), step * i, getHeight() - textPaint.getTextSize() / 2, textPaint);
		}
	}
}
