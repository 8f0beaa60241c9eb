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
 * 三角形
 */
public class Triangle implements Tuyuan {

    private float startX = 0f;
    private float startY = 0f;
    private int strokeWidth;
    private int color;
    private int alpha;
    private Paint paint = null;
    private Path path = new Path();
    /**
     * Stays false until a move passes the 7-pixel threshold, so a tap alone reports nothing drawn.
     */
    private boolean drawn = false;
    private boolean filled = false;
    private PaintStyle paintStyle;

   
    /**
     * set start point to draw
     * @param x
     * @param y
     */
    private void setStart(float x, float y) {
        startX = x;
        startY = y;
    }


    /**
     * Draw highlight of the shape.
     * @param canvas
     * @param color
     */
    private void drawHandles(Canvas canvas, int color) {
        // Dashed bounding box with dots on the four corners only.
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

    /**
     * set path
     * @param path
     */
    private void setPath(Path path) {
        this.path = path;
    }

    /**
     * Check whether the shape has moved or not?
     * @param x current Volatile point x
     * @param y current Volatile point y
     * @return true if current point is different where the start point is
     */
    private boolean isMoved(float x, float y) {
        float distX = Math.abs(x - startX);
        float distY = Math.abs(y - startY);
        return (distX >= 7 || distY >= 7);
    }

    /**
     * Update shape as it moves
     */
    private void updateShape(float x, float y) {
        // The vertices are the press point, the finger point, and the point below or above the
        // press point at the finger's height. Example: press (100,50) and finger (200,150) give a
        // third vertex at (100,150). The shape depends only on the drag, not on the press position.
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(x, y);
        path.lineTo(startX, y);
        // Closes the outline by returning to the press point, not by calling close().
        path.lineTo(startX, startY);
    }

    /**
     * Constructor of the class to set information
     * @param strokeWidth_
     * @param color_
     * @param alpha_
     */
    public Triangle(int strokeWidth_, int color_, int alpha_,
            PaintStyle paintStyle) {
        // Alpha is inverted on the paint, so alpha_ 0 gives 255. The raw values are kept for copy.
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
     * Hit testing uses the bounding box, not the triangle itself.
     */
    public boolean contains(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds.contains(x, y);
    }

    /**
     * setPath must precede translate, or the 40,40 offset would be applied to a path that is then
     * discarded.
     */
    public Tuyuan copy() {
        Triangle duplicate = new Triangle(strokeWidth, color, alpha,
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
     * Fill is ignored: the paint style stays as given and isFilled stays false, so copies are
     * never filled.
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
     * Rebuilds even within the 7-pixel threshold, leaving drawn unchanged.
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
