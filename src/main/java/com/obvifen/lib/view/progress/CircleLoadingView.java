/*
 * An image view that dims the unfinished part of its image with a translucent black pie slice.
 * setPercent stores a clamped value and requests a redraw, and onDraw paints the slice over the
 * normal image.
 */
package com.obvifen.lib.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 图标上的下载进度：未完成的部分盖一层半透明扇形，随百分比减少
 */
public class CircleLoadingView extends AppCompatImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mPercent;

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(0x99, 0, 0, 0));
    }

    /**
     * @param percent 0–100
     */
    public void setPercent(int percent) {
        // Clamped to 0..100; for example, 120 becomes 100 and -5 becomes 0.
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPercent < 100) {
            mRect.set(0, 0, getWidth(), getHeight());
            float done = 360f * mPercent / 100f;
            // Angle -90 is 12 o'clock. At 25 percent, done is 90, so the slice starts at 0 (3
            // o'clock) and sweeps 270 degrees clockwise back to 12, leaving the first quarter
            // uncovered. At 100 nothing is drawn.
            canvas.drawArc(mRect, -90 + done, 360 - done, true, mPaint);
        }
    }
}
