/*
 * Draws a fixed outline, a 45 by 45 square with a small triangular tip below its lower edge,
 * anchored at the press point and sized by how far the finger is from the canvas origin compared
 * with the press point. A gesture runs touchDown to record the anchor, then touchMove and touchUp,
 * each of which rebuilds the path from scratch before rescaling it, so scaling never compounds
 * during a drag. The finished path is what draw, the hit test, the selection handles, copy and the
 * in-place rotate, scale and translate transforms all read or change.
 */
package com.lanveno.weike.graffiti.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;
import com.lanveno.weike.graffiti.domain.Tuyuan;
import com.lanveno.weike.graffiti.util.PaintUtils;

public class PolygnDown implements Tuyuan {

    /**
     * Press point: updateShape builds the outline around it and compares its distance from the
     * origin with the finger's.
     */
    private float startX = 0f;
    private float startY = 0f;
    /**
     * Raw constructor arguments kept so copy can rebuild the same paint; alpha here is the
     * uninverted value, not the paint's.
     */
    private int strokeWidth;
    private int color;
    private int alpha;
    private Paint paint = null;
    private Path path = new Path();
    /**
     * Starts true, so hasDraw reports a drawing even before any move passes the threshold.
     */
    private boolean drawn = true;
    private boolean filled = false;
    private PaintStyle paintStyle;

    private void setStart(float x, float y) {
        startX = x;
        startY = y;
    }

    /**
     * Draws a dashed rectangle over the path's bounds with eight radius-8 dots at its corners and
     * edge midpoints; a new fill Paint is made on every call.
     */
    private void drawHandles(Canvas canvas, int color) {
        Paint paint = PaintUtils.getDashedPaint();
        paint.setColor(color);

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        canvas.drawRect(bounds, paint);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        canvas.drawCircle(bounds.left, bounds.top, 8, p);
        canvas.drawCircle(bounds.left, bounds.bottom, 8, p);
        canvas.drawCircle(bounds.right, bounds.top, 8, p);
        canvas.drawCircle(bounds.right, bounds.bottom, 8, p);
        canvas.drawCircle(bounds.left, bounds.top
                + (bounds.bottom - bounds.top) / 2, 8, p);
        canvas.drawCircle(bounds.right, bounds.top
                + (bounds.bottom - bounds.top) / 2, 8, p);
        canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 2,
                bounds.top, 8, p);
        canvas.drawCircle(bounds.left + (bounds.right - bounds.left) / 2,
                bounds.bottom, 8, p);
    }

    private void setPath(Path path_) {
        this.path = path_;
    }

    /**
     * True once the finger is at least 4 pixels from the press point on either axis, e.g. press
     * (100,100) and finger (103,104) counts as moved.
     */
    private boolean isMoved(float x, float y) {
        float distX = Math.abs(x - startX);
        float distY = Math.abs(y - startY);
        return (distX >= 4 || distY >= 4);
    }

    private void updateShape(float x, float y) {
        // Resetting means each call starts from the unscaled outline, so the rate applies to the
        // base size and not to the previous result.
        path.reset();
        path.moveTo(startX, startY);
        // The outline spans x from startX-15 to startX+30 and y from startY-45 to startY+9, so its
        // bounds center, the scale pivot, is (startX+7.5, startY-18).
        path.lineTo(startX - 15, startY);
        path.lineTo(startX - 15, startY - 45);
        path.lineTo(startX + 30, startY - 45);
        path.lineTo(startX + 30, startY);
        path.lineTo(startX + 15, startY);
        path.lineTo((float) (startX + 7.5f), (float) (startY + 9));
        path.lineTo(startX, startY);
        // scale by the ratio of the distances from the origin, clamped to [0.5, 2]
        double distance = Math.sqrt(x * x + y * y);
        double dist = Math.sqrt(startX * startX + startY * startY);
        // Example: press (300,400) gives dist 500 and finger (150,200) gives distance 250, so rate
        // is 0.5; press (100,0) with finger (300,0) gives 3, clamped to 2, making the outline 90
        // by 108. A press at the origin with the finger elsewhere divides by zero, giving
        // infinity, which clamps to 2.
        double rate = distance / dist;

        if (rate >= 2) {
            rate = 2;
        } else if (rate <= 0.5) {
            rate = 0.5;
        }
        scale((float) rate, (float) rate);
    }

    public PolygnDown(int strokeWidth_, int color_, int alpha_,
            PaintStyle paintStyle) {
        // setColor runs before setAlpha because it also replaces alpha; the alpha then becomes 255
        // - alpha_, so alpha_ 0 is opaque and 255 fully transparent.
        paint = paintStyle.getPaintStyle();
        paint.setStrokeWidth(strokeWidth_);
        paint.setColor(color_);
        paint.setAlpha(255 - alpha_);
        this.strokeWidth = strokeWidth_;
        this.color = color_;
        this.alpha = alpha_;
        this.paintStyle = paintStyle;
    }
    

    public void checked(Canvas canvas) {
        drawHandles(canvas, Color.BLACK);

    }

    /**
     * Tests the axis-aligned bounds, so a point inside the box but off the outline, such as beside
     * the tip, still counts as a hit.
     */
    public boolean contains(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds.contains(x, y);
    }

    /**
     * Builds a new shape from the stored arguments with a fresh PaintStyle instance and a copy of
     * the path moved 40 pixels right and down; a filled original passes its current paint color to
     * fill.
     */
    public Tuyuan copy() {
        PolygnDown duplicate = new PolygnDown(strokeWidth, color, alpha,
        		paintStyle.newInstance());
        if (filled) {
            duplicate.fill(paint.getColor());
        }
        duplicate.setPath(new Path(path));
        duplicate.translate(40, 40);
        return duplicate;
    }

    public void draw(Canvas canvas) {
        if (canvas != null) {
            canvas.drawPath(path, paint);
        }

    }

    public void fill(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        filled = true;
    }

    public boolean hasDraw() {
        return drawn;

    }

    public boolean isFilled() {
        return filled;
    }


    /**
     * Pivots on the current bounds center, read again on each call, so repeated rotations turn
     * around whatever box the previous one left.
     */
    public void rotate(float degree) {
        Matrix matrix = new Matrix();
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        matrix.setRotate(degree, (rect.right + rect.left) / 2,
                (rect.bottom + rect.top) / 2);
        path.transform(matrix);
    }


    public void scale(float sx, float sy) {
        Matrix matrix = new Matrix();
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        matrix.setScale(sx, sy, (rect.right + rect.left) / 2,
                (rect.bottom + rect.top) / 2);
        path.transform(matrix);

    }

    public void setHighLight(Canvas canvas) {
        drawHandles(canvas, Color.YELLOW);

    }


    /**
     * Discards any earlier path and records the anchor; touchMove and touchUp read it, so this
     * must come first in each gesture.
     */
    public void touchDown(float x, float y) {

        path.reset();
        path.moveTo(x, y);
        setStart(x, y);
    }

    public void touchMove(float x, float y) {
        if (isMoved(x, y)) {
            updateShape(x, y);
            drawn = true;
        }

    }

    /**
     * Builds the shape even if the finger never passed the move threshold.
     */
    public void touchUp(float x, float y) {
        updateShape(x, y);

    }

    public void translate(float x, float y) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);
        path.transform(matrix);

    }

}
