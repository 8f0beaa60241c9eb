/*
 * Extends a drawing view so that every stroke is drawn by the base class and, while recording,
 * also reported to an OnPathListener. Finger touches and smart-pen dots both pass through paint,
 * which replays them to the base class as synthetic touch events. Free drawing reports every
 * point. Shape modes collect points from down to up and report one shape with its anchor points
 * and scale. Undo, redo and clear are reported after the base class acts.
 */
package com.obvifen.micro.record.paint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanveno.nasdk.listener.IDotDrawable;
import com.lanveno.nasdk.listener.PenMsgListener;
import com.lanveno.weike.graffiti.graphics.GraffitiView;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课录制画板：在录课画板上画，录制时把每一笔交给 OnPathListener（由 MicroRecordImpl 记入 PathNode）。
 * 录制方式 1 用手指画，2 用 N2 智能笔（笔点经 PenMsgListener 送来）。
 */
public class PaintView extends GraffitiView implements IDotDrawable {

	/** 图形类型：4 矩形（两个对角点），5 圆形（圆心，缩放值为半径），其余按轮廓点 */
	private static final int MODE_FREE = 1;
	private static final int MODE_RECT = 4;
	private static final int MODE_CIRCLE = 5;
	/** N2 笔点坐标（点阵单位）到画板的换算：一页纸约 88 x 125 个单位 */
	private static final float PEN_PAGE_WIDTH = 88f;
	private static final float PEN_PAGE_HEIGHT = 125f;

	/**
	 * False blocks both finger and pen input.
	 */
	private boolean canPainting = true;
	private boolean recordPath = false;
	/**
	 * 2 ignores touch events so only pen dots draw; any other value draws with the finger.
	 */
	private int recordType = 1;
	private int tuyuanMode = MODE_FREE;
	private int pageIndex = 0;
	private OnPathListener onPathListener;
	/**
	 * Points of the current shape gesture, cleared on each down.
	 */
	private final List<float[]> gesture = new ArrayList<float[]>();

	public PaintView(Context context) {
		super(context);
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void canPainting(boolean canPainting) {
		this.canPainting = canPainting;
	}

	public void setRecordPath(boolean recordPath) {
		this.recordPath = recordPath;
	}

	public void setOnPathListener(OnPathListener listener) {
		this.onPathListener = listener;
	}

	/**
	 * 1 手指画，2 N2 智能笔：笔点由 PenMsgListener 送到本画板
	 */
	public void setRecordType(int recordType) {
		this.recordType = recordType;
		if (recordType == 2) {
			// Any other type unregisters this view, so dots stop arriving when the finger is in
			// use.
			PenMsgListener.add(this);
		} else {
			PenMsgListener.remove(this);
		}
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public void setCurrentTuyuanType(int type) {
		tuyuanMode = type;
		super.setCurrentTuyuanType(type);
	}

	public int getCurrentTuyuanMode() {
		return tuyuanMode;
	}

	public void setColor(int color) {
		UserInfo.PaintColor = color;
		setPenColor(color);
	}

	public void setPenWidth(int width) {
		UserInfo.PaintWidth = width;
		setPenSize(width);
	}

	@Override
	public void undo() {
		super.undo();
		// The listener hears of an undo only after the base view has undone it; redo works the
		// same way.
		if (recording()) {
			onPathListener.reDoORUndo(true);
		}
	}

	@Override
	public void redo() {
		super.redo();
		if (recording()) {
			onPathListener.reDoORUndo(false);
		}
	}

	/**
	 * 清屏：当前页的图元一并清掉
	 */
	@Override
	public void clearAll() {
		clearPaintStack();
		super.clearAll();
		if (recording()) {
			onPathListener.clear();
		}
	}

	private boolean recording() {
		// Both are needed: setRecordPath(true) without a listener records nothing.
		return recordPath && onPathListener != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed, so in pen mode or with painting off, finger
		// gestures go to the parent instead.
		if (!canPainting || recordType == 2) {
			return false;
		}
		paint(event.getAction(), event.getX(), event.getY());
		return true;
	}

	private void paint(int action, float x, float y) {
		// Rebuilds a bare event from only the action and position, so finger input and pen dots
		// reach the base drawing code the same way. recycle returns the event to the pool.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		super.onTouchEvent(event);
		event.recycle();
		if (!recording()) {
			return;
		}
		// Free drawing forwards every point, whether down, move or up.
		if (tuyuanMode == MODE_FREE) {
			onPathListener.addNodeToPath(x, y, action);
			return;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			gesture.clear();
		}
		gesture.add(new float[] { x, y });
		// A shape is reported only on up, and only when at least two points were gathered.
		if (action == MotionEvent.ACTION_UP && gesture.size() > 1) {
			float[] first = gesture.get(0);
			List<float[]> nodes = new ArrayList<float[]>();
			float scale = 0;
			if (tuyuanMode == MODE_RECT) {
				// Rectangle: the first and last points are opposite corners.
				nodes.add(first);
				nodes.add(new float[] { x, y });
			} else if (tuyuanMode == MODE_CIRCLE) {
				// Circle: the centre is the midpoint and the scale is half the distance. For
				// example, first (0,0) and last (60,80) give centre (30,40) and scale 50.
				nodes.add(new float[] { (first[0] + x) / 2, (first[1] + y) / 2 });
				scale = (float) Math.hypot(x - first[0], y - first[1]) / 2;
			} else {
				// Other modes receive every gathered point as the outline.
				nodes.addAll(gesture);
			}
			onPathListener.addTuYuan(nodes, scale, tuyuanMode);
		}
	}

	/**
	 * N2 智能笔的点：type 0 落笔、1 移动、2 抬笔
	 */
	@Override
	public void addDot(int nSectionId, int nOwnerId, int nNoteId, int nPageId, final int x, final int y,
			final int fx, final int fy, int pressure, long timestamp, final int type, int color) {
		if (!canPainting || recordType != 2) {
			return;
		}
		// post runs the drawing on the UI thread, where getWidth and getHeight are read.
		post(new Runnable() {
			@Override
			public void run() {
				// type 0 maps to down, 2 to up, and any other value to move.
				int action = type == 0 ? MotionEvent.ACTION_DOWN
						: (type == 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
				// fx and fy add hundredths of a unit. For example, x 44 and fx 50 on an
				// 880-pixel-wide view give 44.5 * 880 / 88 = 445.
				float px = (x + fx / 100f) * getWidth() / PEN_PAGE_WIDTH;
				float py = (y + fy / 100f) * getHeight() / PEN_PAGE_HEIGHT;
				paint(action, px, py);
			}
		});
	}
}
