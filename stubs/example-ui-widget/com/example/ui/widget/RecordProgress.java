// Stand-in for com.example.ui.widget.RecordProgress (a widget of an unnamed outside module, no
// source or package anywhere): a bar that fills from empty to full over the set time once started
// (and stays full), and empties when stopped. The mock exam shows the time left to answer or
// record with it.
package com.example.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class RecordProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long continuedTime;
    private long startTime;
    private boolean running;

    public RecordProgress(Context context) {
        this(context, null);
    }

    public RecordProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        barPaint.setColor(Color.rgb(47, 223, 189));
    }

    /** How long a run lasts, in milliseconds. */
    public void setContinuedTime(long millis) {
        this.continuedTime = millis;
    }

    public void startRunning() {
        startTime = SystemClock.uptimeMillis();
        running = true;
        invalidate();
    }

    public void stopProgress() {
        running = false;
        invalidate();
    }

    private float fraction() {
        if (!running) {
            return 0f;
        }
        if (continuedTime <= 0) {
            return 1f;
        }
        return Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) continuedTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fraction = fraction();
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), barPaint);
        if (running && fraction < 1f) {
            postInvalidateOnAnimation();
        }
    }
}
