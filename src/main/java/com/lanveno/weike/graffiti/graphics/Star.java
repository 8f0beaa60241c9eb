/*
 * Draws a five-pointed star whose size comes from the drag length while its position is fixed by
 * the press point: the star hangs to the right of and below that point whichever way the finger
 * goes. After touchDown records the start, each accepted move and touchUp rebuild the ten-vertex
 * outline from scratch. Fill requests leave the paint as its PaintStyle made it and isFilled
 * always reports false. The path also drives hit testing, the four-corner selection handles,
 * in-place transforms and copy.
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
 * 五角星
 */
public class Star implements Tuyuan {

    private float startX = 0f;
    private float startY = 0f;
    private int strokeWidth;
    private int color;
    private int alpha;
    private Paint paint = null;
    private Path path = new Path();
    /**
     * Outer radius, one third of the drag length, recomputed on every update.
     */
    private float radius;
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
     * Draws the dashed bounds with dots at the four corners only, not at the edge midpoints.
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

    }

    private void setPath(Path path_) {
        this.path = path_;
    }

    /**
     * True once the finger is at least 7 pixels from the press point on either axis.
     */
    private boolean isMoved(float x, float y) {
        float distX = Math.abs(x - startX);
        float distY = Math.abs(y - startY);
        return (distX >= 7 || distY >= 7);
    }

    private void updateShape(float x, float y) {
        path.reset();
        path.moveTo(startX, startY);
        // The two axis-aligned branches give the same value the general distance formula would.
        if (startX == x) {
            radius = Math.abs(y - startY);
        } else if (startY == y) {
            radius = Math.abs(x - startX);
        } else {
            radius = (float) Math.sqrt((x - startX) * (x - startX)
                    + (y - startY) * (y - startY));
        }
        // Example: a 300-pixel drag gives radius 100.
        radius = radius / 3;
        /*
         * 将度转换为弧度
         */
        float RADIUS = toRadians(36f);
        // Inner radius r·sin18°/cos36°, about 0.382r, places the inner vertices where the star's
        // edges cross.
        float RADIUS1 = (float) (radius * Math.sin(RADIUS / 2) / Math.cos(RADIUS));
        // Outer vertices lie on a circle of radius r centered at (startX + r·cos18°, startY + r),
        // and this first one is its top, so the star's top sits at startY and its left tip at
        // startX; for r 100 the bounds are about 190 wide and 181 tall.
        path.moveTo((float) (radius * Math.cos(RADIUS / 2)) + startX, startY);
        // Vertices then alternate inner and outer, clockwise on screen, ending back at the top
        // point.
        path.lineTo((float) (radius * Math.cos(RADIUS / 2) + RADIUS1
                * Math.sin(RADIUS))
                + startX, (float) (radius - radius * Math.sin(RADIUS / 2))
                + startY);
        path.lineTo((float) (radius * Math.cos(RADIUS / 2) * 2) + startX,
                (float) (radius - radius * Math.sin(RADIUS / 2)) + startY);
        path.lineTo((float) (radius * Math.cos(RADIUS / 2) + RADIUS1
                * Math.cos(RADIUS / 2))
                + startX, (float) (radius + RADIUS1 * Math.sin(RADIUS / 2))
                + startY);
        path.lineTo((float) (radius * Math.cos(RADIUS / 2) + radius
                * Math.sin(RADIUS))
                + startX, (float) (radius + radius * Math.cos(RADIUS))
                + startY);
        // The bottom inner vertex lies straight below the center at distance RADIUS1.
        path.lineTo((float) (radius * Math.cos(RADIUS / 2)) + startX, radius
                + RADIUS1 + startY);
        path.lineTo((float) (radius * Math.cos(RADIUS / 2) - radius
                * Math.sin(RADIUS))
                + startX, (float) (radius + radius * Math.cos(RADIUS))
                + startY);
        path.lineTo((float) (radius * Math.cos(RADIUS / 2) - RADIUS1
                * Math.cos(RADIUS / 2))
                + startX, (float) (radius + RADIUS1 * Math.sin(RADIUS / 2))
                + startY);
        path.lineTo(startX, (float) (radius - radius * Math.sin(RADIUS / 2))
                + startY);
        path.lineTo((float) (radius * Math.cos(RADIUS / 2) - RADIUS1
                * Math.sin(RADIUS))
                + startX, (float) (radius - radius * Math.sin(RADIUS / 2))
                + startY);
        path.lineTo((float) (radius * Math.cos(RADIUS / 2)) + startX, startY);
    }

    /**
     * Converts degrees to radians, e.g. 180 gives pi.
     */
    private float toRadians(float angle) {
        return (float) (Math.PI * angle / 180.0);
    }

    public Star(int strokeWidth_, int color_, int alpha_, PaintStyle paintStyle) {
        // setColor runs before setAlpha because it also sets alpha; the paint's alpha becomes 255
        // - alpha_, so alpha_ 0 is opaque.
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
     * Tests the axis-aligned bounds, so the gaps between the points also count as hits.
     */
    public boolean contains(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds.contains(x, y);
    }

    /**
     * filled stays false for a star, so the fill branch below does not run and the copy differs
     * only by a 40-pixel offset.
     */
    public Tuyuan copy() {
        Star duplicate = new Star(strokeWidth, color, alpha,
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
     * Ignores the color; neither the paint nor filled changes.
     */
    public void fill(int color) {
        return;

    }

    public boolean hasDraw() {
        return drawn;

    }

    public boolean isFilled() {
        return false;
    }

    /**
     * Pivots on the current bounds center, so repeated rotations turn around the box the previous
     * one left.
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
     * Clears the old path and records the press point that positions every later star.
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
     * Rebuilds the star from the final point even if no move passed the threshold.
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
