/*
 * Draws an axis-aligned rectangle spanned by the press point and the finger point, rebuilt on
 * every accepted move and on touchUp. touchDown must run first, since updateShape measures from
 * the start it records. The single path then serves drawing, bounds-based hit testing, selection
 * handles and in-place rotate, scale and translate transforms, and copy clones it with a fresh
 * paint.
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

/**
 * 矩形
 */
public class Rectangle implements Tuyuan {

    private float startX = 0f;
    private float startY = 0f;
    private Paint paint = null;
    private Path path = new Path();
    /**
     * Starts false and turns true only when a move passes the 4-pixel threshold, so a tap without
     * dragging leaves hasDraw false even though touchUp still builds a rectangle.
     */
    private boolean drawn = false;
    private boolean filled = false;
    /**
     * Raw constructor arguments kept so copy can rebuild the same paint; alpha is the uninverted
     * value.
     */
    private int strokeWidth;
    private int color;
    private int alpha;
    private PaintStyle paintStyle;

    /**
     * set start point for the shape
     * @param x
     * @param y
     */
    private void setStart(float x, float y) {
        startX = x;
        startY = y;
    }

    /**
     * draw handles
     * @param canvas
     * @param color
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

    /**
     * set path
     * @param path_
     */
    private void setPath(Path path_) {
        this.path = path_;
    }


    /**
     * Method for evaluating dragging.
     * @param x current Volatile point x
     * @param y current Volatile point y
     * @return true if the current point is different from the start point
     */
    private boolean isMoved(float x, float y) {
        float distX = Math.abs(x - startX);
        float distY = Math.abs(y - startY);
        return (distX >= 4 || distY >= 4);
    }

    /**
     * Method for updating shape
     */
    private void updateShape(float x, float y) {
        // Clearing first keeps only the latest rectangle in the path.
        path.reset();

        // For any drag that moves on both axes, the branches order the corners so left never
        // exceeds right and top never exceeds bottom; e.g. press (100,100) and finger (50,40) take
        // the second branch and add (50,40,100,100). A drag that leaves x or y unchanged falls
        // through to the last branch.
        if (x > startX && y < startY) {
            path.addRect(startX, y, x, startY, Path.Direction.CW);
        } else if (x < startX && y < startY) {
            path.addRect(x, y, startX, startY, Path.Direction.CW);
        } else if (x < startX && y > startY) {
            path.addRect(x, startY, startX, y, Path.Direction.CW);
        } else {
            path.addRect(startX, startY, x, y, Path.Direction.CW);
        }
    }

    /**
     * constructor
     * @param strokeWidth_
     * @param color_
     * @param alpha_
     */
    public Rectangle(int strokeWidth_, int color_, int alpha_,
            PaintStyle paintStyle) {
        // setColor comes first because it also sets alpha; setAlpha(255 - alpha_) then wins, so
        // alpha_ 0 means opaque.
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
     * Tests the axis-aligned bounds; after a rotation those bounds exceed the rectangle, so points
     * near its corners but outside it also hit.
     */
    public boolean contains(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds.contains(x, y);
    }

    /**
     * Builds a new rectangle with a fresh PaintStyle instance and a copy of the path, offset 40
     * pixels right and down; a filled original passes its current paint color to fill.
     */
    public Tuyuan copy() {
        Rectangle duplicate = new Rectangle(strokeWidth, color, alpha,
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

    /**
     * Switches the shape's own paint to FILL, so draw paints the interior; copy reads filled to
     * repeat this on the duplicate.
     */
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
     * Pivots on the bounds center, recomputed on each call.
     */
    public void rotate(float degree) {
        Matrix matrix = new Matrix();
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        matrix.setRotate(degree, (rect.right + rect.left) / 2,
                (rect.bottom + rect.top) / 2);
        path.transform(matrix);
    }

    /**
     * Scales by p horizontally and q vertically around the bounds center, so the rectangle stays
     * centered in place.
     */
    public void scale(float p, float q) {
        Matrix matrix = new Matrix();
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        matrix.setScale(p, q, (rect.right + rect.left) / 2,
                (rect.bottom + rect.top) / 2);
        path.transform(matrix);

    }

    public void setHighLight(Canvas canvas) {
        drawHandles(canvas, Color.YELLOW);
    }

    /**
     * Clears the old path and records the corner that every later update measures from.
     */
    public void touchDown(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        setStart(x, y);

    }

    /**
     * Only moves of at least 4 pixels on an axis rebuild the shape and mark it drawn.
     */
    public void touchMove(float x, float y) {
        if (isMoved(x, y)) {
            updateShape(x, y);
            drawn = true;
        }

    }

    /**
     * Rebuilds from the final point unconditionally but leaves drawn unchanged.
     */
    public void touchUp(float x, float y) {
        updateShape(x, y);

    }

    /**
     * Shifts every path point by (x, y); copy uses this for its 40-pixel offset.
     */
    public void translate(float x, float y) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);
        path.transform(matrix);
    }
}
