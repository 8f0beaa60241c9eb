package com.obvifen.lib.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转圈的加载图标：一段圆弧一直旋转，可见时才转
 */
public class CircleLoadingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mStartAngle;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        float d = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - d) / 2, top = (getHeight() - d) / 2;
        mRect.set(left, top, left + d, top + d);
        canvas.drawArc(mRect, mStartAngle, 270, false, mPaint);
        if (getVisibility() == VISIBLE) {
            mStartAngle = (mStartAngle + 10) % 360;
            postInvalidateDelayed(30);
        }
    }
}
