package com.obvifen.wisdom.classroom.view.RotationPhotoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的图片视图：单指拖动，双指缩放和旋转（旋转角度交给 OnRotateListener），
 * 换图或尺寸变化时图片居中适配
 */
public class RotationPhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;
    private final Matrix matrix = new Matrix();
    private float lastX, lastY;
    private float lastDistance, lastAngle;
    private float degrees;
    private float baseScale = 1f;
    private OnRotateListener onRotateListener;

    public RotationPhotoView(Context context) {
        this(context, null);
    }

    public RotationPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    void setOnRotateListener(OnRotateListener listener) {
        this.onRotateListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        matrix.reset();
        degrees = 0;
        baseScale = 1f;
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float scale = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
            baseScale = scale;
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
                    (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float px = (event.getX(0) + event.getX(1)) / 2;
                    float py = (event.getY(0) + event.getY(1)) / 2;
                    float dist = distance(event);
                    if (lastDistance > 0) {
                        float factor = dist / lastDistance;
                        float current = currentScale();
                        factor = Math.max(MIN_SCALE * baseScale / current, Math.min(MAX_SCALE * baseScale / current, factor));
                        matrix.postScale(factor, factor, px, py);
                    }
                    float a = angle(event);
                    matrix.postRotate(a - lastAngle, px, py);
                    degrees = (degrees + a - lastAngle) % 360;
                    if (onRotateListener != null) {
                        onRotateListener.onRotate(degrees, px, py);
                    }
                    lastDistance = dist;
                    lastAngle = a;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int up = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(up);
                lastY = event.getY(up);
                lastDistance = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    private float currentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
