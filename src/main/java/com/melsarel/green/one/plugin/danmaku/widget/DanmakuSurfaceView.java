/*
 * Transparent SurfaceView that paints danmaku frames on demand. drawDanmakus locks the surface,
 * clears it, passes the canvas to the current DrawHandler, optionally overlays an FPS counter, and
 * posts the frame. prepare builds a fresh DrawHandler on the main looper, quits any previous one,
 * and copies the stored callback and cache flag into the new handler; the callback and cache
 * setters also reach the live handler. The surface lifecycle callbacks track whether drawing is
 * possible, and release quits the handler and clears the surface if it exists.
 */
package com.melsarel.green.one.plugin.danmaku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melsarel.green.one.plugin.danmaku.controller.DrawHandler;
import com.melsarel.green.one.plugin.danmaku.controller.IDanmakuView;
import com.melsarel.green.one.plugin.danmaku.model.BaseDanmaku;
import com.melsarel.green.one.plugin.danmaku.parser.BaseDanmakuParser;

/**
 * 透明的 SurfaceView，逐帧画出滚动的弹幕
 */
public class DanmakuSurfaceView extends SurfaceView implements IDanmakuView, SurfaceHolder.Callback {

	private final SurfaceHolder mSurfaceHolder;

	private DrawHandler handler;

	private DrawHandler.Callback mCallback;

	private boolean mShowFps;

	/**
	 * On by default; kept here so a handler created later by prepare gets the same setting.
	 */
	private boolean mEnableDanmakuDrawingCache = true;

	/**
	 * True only between surfaceCreated and surfaceDestroyed; lockCanvas is attempted only while it
	 * is true.
	 */
	private boolean mSurfaceCreated;

	private final Paint mFpsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Start of the current one-second FPS window, in uptime milliseconds.
	 */
	private long mFpsSince;

	private int mFrames;

	private int mFps;

	public DanmakuSurfaceView(Context context) {
		this(context, null);
	}

	public DanmakuSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Places this surface above other media surfaces; the transparent format lets whatever
		// lies beneath show through cleared pixels.
		setZOrderMediaOverlay(true);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		mFpsPaint.setColor(Color.RED);
		mFpsPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceCreated = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceCreated = false;
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		mCallback = callback;
		if (handler != null) {
			handler.setCallback(callback);
		}
	}

	@Override
	public void prepare(BaseDanmakuParser parser) {
		if (handler != null) {
			// The previous handler is stopped before its replacement takes over this view.
			handler.quit();
		}
		// Main looper, so the handler's messages run on the UI thread.
		handler = new DrawHandler(Looper.getMainLooper(), this);
		handler.setCacheEnabled(mEnableDanmakuDrawingCache);
		handler.setParser(parser);
		handler.setCallback(mCallback);
		handler.prepare();
	}

	@Override
	public void start() {
		if (handler != null) {
			handler.start();
		}
	}

	@Override
	public void pause() {
		if (handler != null) {
			handler.pause();
		}
	}

	@Override
	public void release() {
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		if (mSurfaceCreated) {
			Canvas canvas = mSurfaceHolder.lockCanvas();
			if (canvas != null) {
				// CLEAR mode wipes pixels to fully transparent instead of blending, leaving no
				// stale danmaku on screen.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void addDanmaku(BaseDanmaku danmaku) {
		if (handler != null) {
			handler.addDanmaku(danmaku);
		}
	}

	@Override
	public void removeDanmaku(BaseDanmaku danmaku) {
		if (handler != null) {
			handler.removeDanmaku(danmaku);
		}
	}

	@Override
	public void showFPS(boolean show) {
		mShowFps = show;
	}

	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
		mEnableDanmakuDrawingCache = enable;
		if (handler != null) {
			handler.setCacheEnabled(enable);
		}
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void drawDanmakus() {
		if (!mSurfaceCreated || handler == null) {
			return;
		}
		Canvas canvas = mSurfaceHolder.lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		handler.draw(canvas);
		if (mShowFps) {
			long now = SystemClock.uptimeMillis();
			mFrames++;
			// Counts one frame per call; once a second has passed, the count becomes the shown FPS
			// and starts over. For example, 58 calls within 1000 ms show "fps 58".
			if (now - mFpsSince >= 1000) {
				mFps = mFrames;
				mFrames = 0;
				mFpsSince = now;
			}
			// Drawn at the bottom left, 10 px in from both edges.
			canvas.drawText("fps " + mFps, 10, getHeight() - 10, mFpsPaint);
		}
		mSurfaceHolder.unlockCanvasAndPost(canvas);
	}
}
