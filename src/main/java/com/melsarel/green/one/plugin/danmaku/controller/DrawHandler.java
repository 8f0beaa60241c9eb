/*
 * Drives danmaku drawing from messages on the given looper. prepare() builds a DrawTask with the
 * parser and a displayer sized to the view, and its ready callback sets mReady and calls
 * prepared(). start() then begins a loop in which each UPDATE advances the timer from uptime,
 * reports it, asks the view to redraw and reschedules itself 16 ms later, until PAUSE or quit
 * stops it. draw() hands the canvas to the DrawTask through the shared displayer.
 */
package com.melsarel.green.one.plugin.danmaku.controller;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.melsarel.green.one.plugin.danmaku.model.AndroidDisplayer;
import com.melsarel.green.one.plugin.danmaku.model.BaseDanmaku;
import com.melsarel.green.one.plugin.danmaku.model.DanmakuTimer;
import com.melsarel.green.one.plugin.danmaku.parser.BaseDanmakuParser;

/**
 * 弹幕的时钟：准备好弹幕后回调 prepared，开始后每一帧推进时间轴并让视图重画
 */
public class DrawHandler extends Handler {

	/** 回调：弹幕准备好了；时间轴走了一帧 */
	public interface Callback {
		void prepared();

		void updateTimer(DanmakuTimer timer);
	}

	private static final int PREPARE = 1;
	private static final int START = 2;
	private static final int UPDATE = 3;
	private static final int PAUSE = 4;

	/** 一帧（毫秒） */
	private static final long FRAME_INTERVAL = 16;

	private final IDanmakuView mDanmakuView;

	private final DanmakuTimer mTimer = new DanmakuTimer();

	private final AndroidDisplayer mDisp = new AndroidDisplayer();

	private BaseDanmakuParser mParser;

	private Callback mCallback;

	private DrawTask mDrawTask;

	/**
	 * Uptime at which the timeline would have been at 0 ms; the current timeline position is
	 * uptime minus this.
	 */
	private long mTimeBase;

	private boolean mReady;

	private boolean mPaused = true;

	private boolean mQuit;

	public DrawHandler(Looper looper, IDanmakuView view) {
		super(looper);
		mDanmakuView = view;
		// scaledDensity follows the user's font size setting as well as the screen density.
		mDisp.setDensity(view.getView().getResources().getDisplayMetrics().scaledDensity);
	}

	public void setParser(BaseDanmakuParser parser) {
		mParser = parser;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public void setCacheEnabled(boolean enabled) {
		mDisp.setCacheEnabled(enabled);
	}

	public void prepare() {
		sendEmptyMessage(PREPARE);
	}

	public void start() {
		sendEmptyMessage(START);
	}

	public void pause() {
		sendEmptyMessage(PAUSE);
	}

	public void quit() {
		// mQuit makes handleMessage ignore anything still delivered after this call.
		mQuit = true;
		removeCallbacksAndMessages(null);
		if (mDrawTask != null) {
			mDrawTask.quit();
		}
	}

	public void addDanmaku(BaseDanmaku danmaku) {
		if (mDrawTask != null) {
			mDrawTask.addDanmaku(danmaku);
		}
	}

	public void removeDanmaku(BaseDanmaku danmaku) {
		if (mDrawTask != null) {
			mDrawTask.removeDanmaku(danmaku);
		}
	}

	/** 把当前帧的弹幕画到 canvas 上 */
	public void draw(Canvas canvas) {
		if (mDrawTask == null) {
			return;
		}
		mDisp.setExtraData(canvas);
		mDisp.setSize(mDanmakuView.getWidth(), mDanmakuView.getHeight());
		mDrawTask.draw(mDisp);
	}

	@Override
	public void handleMessage(Message msg) {
		if (mQuit) {
			return;
		}
		switch (msg.what) {
		case PREPARE:
			mDisp.setSize(mDanmakuView.getWidth(), mDanmakuView.getHeight());
			if (mParser != null) {
				mParser.setDisplayer(mDisp);
			}
			mDrawTask = new DrawTask(mTimer, new IDrawTask.TaskListener() {
				@Override
				public void ready() {
					mReady = true;
					if (mCallback != null) {
						mCallback.prepared();
					}
				}

				@Override
				public void over() {
				}
			});
			mDrawTask.setContext(mDanmakuView.getView().getContext());
			mDrawTask.setParser(mParser);
			mDrawTask.prepare();
			break;
		case START:
			// A start that arrives before ready, or while already running, is dropped rather than
			// queued, so the caller should start only after prepared() is called.
			if (!mReady || !mPaused) {
				break;
			}
			mPaused = false;
			// Example: paused with the timer at 5000 ms and uptime now 100000 gives a base of
			// 95000, so the next frame at 100016 sets the timer to 5016 and the timeline resumes
			// where it stopped.
			mTimeBase = SystemClock.uptimeMillis() - mTimer.currMillisecond;
			mDrawTask.start();
			sendEmptyMessage(UPDATE);
			break;
		case UPDATE:
			if (mPaused) {
				break;
			}
			mTimer.update(SystemClock.uptimeMillis() - mTimeBase);
			if (mCallback != null) {
				mCallback.updateTimer(mTimer);
			}
			mDanmakuView.drawDanmakus();
			// Rescheduling from inside UPDATE keeps the loop running; because a second START while
			// running is ignored, only one chain of UPDATE messages exists.
			sendEmptyMessageDelayed(UPDATE, FRAME_INTERVAL);
			break;
		case PAUSE:
			mPaused = true;
			// Removing the pending UPDATE ends the frame loop; the timer value is kept for the
			// next start.
			removeMessages(UPDATE);
			break;
		default:
			break;
		}
	}
}
