/*
 * A drawing view that records each finger stroke as a shape and replays the page's shape list onto
 * an offscreen bitmap. Touch-down creates a shape of the current type with the current pen size
 * and color, and moves feed it points. Touch-up pushes the shape onto mPaintStack if it drew
 * anything, then paints it onto the bitmap. Undo, redo, page switches and placed images all go
 * through reDraw, which erases the bitmap and draws every shape in undoStack in order; onDraw
 * shows the bitmap plus the stroke still in progress.
 */
package com.lanveno.weike.graffiti.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.lanveno.weike.graffiti.domain.Tuyuan;
import com.obvifen.wisdom.classroom.view.graffiti.domain.ApplicationValues;
import com.obvifen.wisdom.classroom.view.graffiti.domain.PaintStyle;

/**
 * 录课画板：手指画出当前类型的图元（1 自由笔画，2 起为图形），可撤销、重做、清空，
 * 可铺一张图片作底；每页的图元在 mPaintStack 中。
 */
public class GraffitiView extends View {

	/** 图形类型 2 起依次对应画板图形菜单的各项 */
	private static final int TYPE_FREE = 1;

	/**
	 * The current page's shapes; setPaintStack and the clear methods replace this object rather
	 * than emptying it.
	 */
	public GraffitiView$PaintStack mPaintStack;

	/**
	 * Offscreen copy of all finished shapes, drawn through mCanvas; both are created in
	 * onSizeChanged, so they stay null until the view has a nonzero size.
	 */
	private Bitmap mBitmap;
	private Canvas mCanvas;
	/**
	 * The shape under the finger, drawn directly in onDraw until touch-up; null when no stroke is
	 * in progress.
	 */
	private Tuyuan mCurrent;
	private int mTuyuanType = TYPE_FREE;
	private int mPenColor = Color.BLACK;
	private int mPenSize = 2;

	public GraffitiView(Context context) {
		super(context);
		mPaintStack = new GraffitiView$PaintStack(this);
	}

	public GraffitiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintStack = new GraffitiView$PaintStack(this);
	}

	public void setCurrentTuyuanType(int type) {
		mTuyuanType = type;
	}

	public void setPenColor(int color) {
		mPenColor = color;
	}

	public void setPenSize(int size) {
		mPenSize = size;
	}

	/** 换成另一页的图元栈（null 为新的空白页）并重画 */
	public void setPaintStack(GraffitiView$PaintStack paintStack) {
		// null gives a blank page, so a page that was never shown can be passed without building a
		// stack first.
		if (paintStack == null) {
			paintStack = new GraffitiView$PaintStack(this);
		}
		// The stack calls view.reDraw on undo and redo, so it must point at this view.
		paintStack.view = this;
		mPaintStack = paintStack;
		reDraw();
	}

	public boolean hasData() {
		// True only when a shape is on the visible list; undone shapes in redoStack do not count.
		return mPaintStack != null && !mPaintStack.undoStack.isEmpty();
	}

	/** 当前页上是否画了东西 */
	public boolean hasFistData() {
		return hasData();
	}

	public void undo() {
		mPaintStack.undo();
	}

	public void redo() {
		mPaintStack.redo();
	}

	/** 清空画面（图元栈不变，由 clearPaintStack / clearPaintStackFist 处理） */
	public void clearAll() {
		// Only the bitmap is erased; the next reDraw, for example from undo, brings the shapes
		// back.
		if (mCanvas != null) {
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
	}

	/** 当前页的图元全部丢弃 */
	public void clearPaintStackFist() {
		// Unlike clearPaintStack, this does not redraw, so the old shapes stay on screen until
		// something calls reDraw.
		mPaintStack = new GraffitiView$PaintStack(this);
	}

	/** 丢弃当前页（录课结束） */
	public void clearPaintStack() {
		mPaintStack = new GraffitiView$PaintStack(this);
		reDraw();
	}

	/** 铺一张图片：按放置时的缩放、旋转和位置画上，作为一个可撤销的图元 */
	public void leadTuYuanBg(Bitmap bitmap, float scale, float degree, float x, float y) {
		if (bitmap == null) {
			return;
		}
		// The image becomes an ordinary shape, so undo removes it and pushing it clears the redo
		// list.
		PicTuyuanBg bg = new PicTuyuanBg(bitmap);
		bg.setMartix(x, y, scale, degree);
		mPaintStack.push(bg);
		reDraw();
	}

	public void bitmapRecycle() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
		mCanvas = null;
	}

	/** 按图元栈重画 */
	void reDraw() {
		if (mCanvas != null) {
			// Erasing first keeps undone shapes from lingering; shapes are drawn oldest first, so
			// later ones cover earlier ones.
			mBitmap.eraseColor(Color.TRANSPARENT);
			for (Tuyuan t : mPaintStack.undoStack) {
				t.draw(mCanvas);
			}
		}
		invalidate();
	}

	private Tuyuan createTuyuan(int type) {
		// Every shape gets a plain-pen style and the current pen size and color; type 1 and any
		// unknown type fall through to the free stroke.
		PaintStyle style = new PaintStyle(ApplicationValues.MODE_PLAIN_PEN);
		switch (type) {
			case 2: return new Line(mPenSize, mPenColor, 0, style);
			case 3: return new Rectangle(mPenSize, mPenColor, 0, style);
			case 4: return new Oval(mPenSize, mPenColor, 0, style);
			case 5: return new Triangle(mPenSize, mPenColor, 0, style);
			case 6: return new Aiamond(mPenSize, mPenColor, 0, style);
			case 7: return new Arrow(mPenSize, mPenColor, 0, style);
			case 8: return new LeftArrow(mPenSize, mPenColor, 0, style);
			case 9: return new Heart(mPenSize, mPenColor, 0, style);
			case 10: return new Plus(mPenSize, mPenColor, 0, style);
			case 11: return new Water(mPenSize, mPenColor, 0, style);
			default: return new Free(mPenSize, mPenColor, 0, style);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size can occur during layout; skipping it keeps the old bitmap, because
		// createBitmap rejects a zero width or height.
		if (w > 0 && h > 0) {
			// The old bitmap is released and a new one at the new size is filled by replaying the
			// stack, so resizing keeps every shape on the list.
			bitmapRecycle();
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			reDraw();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		if (mCurrent != null) {
			mCurrent.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Every touch-down starts a new shape, replacing any unfinished one.
				mCurrent = createTuyuan(mTuyuanType);
				mCurrent.touchDown(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mCurrent != null) {
					mCurrent.touchMove(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mCurrent != null) {
					mCurrent.touchUp(x, y);
					// A touch whose shape reports nothing drawn through hasDraw is dropped without
					// touching the stack.
					if (mCurrent.hasDraw()) {
						mPaintStack.push(mCurrent);
						// Drawing only the new shape onto the bitmap avoids a full reDraw.
						if (mCanvas != null) {
							mCurrent.draw(mCanvas);
						}
					}
					mCurrent = null;
				}
				break;
			default:
				break;
		}
		invalidate();
		// Returning true keeps the move and up events of this gesture coming to this view.
		return true;
	}
}
