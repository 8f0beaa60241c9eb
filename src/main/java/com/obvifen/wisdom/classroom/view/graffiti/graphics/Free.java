package com.obvifen.wisdom.classroom.view.graffiti.graphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;
import com.obvifen.wisdom.classroom.view.graffiti.domain.Tuyuan;

/**
 * 自由笔画：按触摸轨迹画的平滑曲线
 */
public class Free implements Tuyuan {

	private Path path = new Path();
	private float lastX, lastY;
	private final Paint paint;
	private boolean hasDrawn = false;
	private final int penSize;
	private final int penColor;
	private final int alpha;
	private final PaintStyle paintStyle;

	public Free(int penSize, int penColor, int alpha, PaintStyle paintStyle) {
		paint = paintStyle.getPaintStyle();
		paint.setStrokeWidth(penSize);
		paint.setColor(penColor);
		paint.setAlpha(255 - alpha);
		this.penSize = penSize;
		this.penColor = penColor;
		this.alpha = alpha;
		this.paintStyle = paintStyle;
	}

	@Override
	public void touchDown(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	@Override
	public void touchMove(float x, float y) {
		if (Math.abs(x - lastX) >= TOUCH_TOLERANCE || Math.abs(y - lastY) >= TOUCH_TOLERANCE) {
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
			hasDrawn = true;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		path.lineTo(x, y);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void translate(float dx, float dy) {
		Matrix m = new Matrix();
		m.setTranslate(dx, dy);
		path.transform(m);
	}

	@Override
	public void scale(float sx, float sy) {
		RectF r = bounds();
		Matrix m = new Matrix();
		m.setScale(sx, sy, r.centerX(), r.centerY());
		path.transform(m);
	}

	@Override
	public void rotate(float spin) {
		RectF r = bounds();
		Matrix m = new Matrix();
		m.setRotate(spin, r.centerX(), r.centerY());
		path.transform(m);
	}

	@Override
	public boolean contains(float x, float y) {
		return bounds().contains(x, y);
	}

	/**
	 * 自由笔画不填充
	 */
	@Override
	public void fill(int color) {
	}

	@Override
	public boolean isFilled() {
		return false;
	}

	@Override
	public Tuyuan copy() {
		Free f = new Free(penSize, penColor, alpha, paintStyle.newInstance());
		f.path = new Path(path);
		f.hasDrawn = hasDrawn;
		f.translate(40, 40);
		return f;
	}

	@Override
	public boolean hasDraw() {
		return hasDrawn;
	}

	private RectF bounds() {
		RectF r = new RectF();
		path.computeBounds(r, true);
		return r;
	}
}
