/*
 * Bottom overlay of video controls built in code: play/pause, elapsed time, a seek bar scaled 0 to
 * 1000, total time and a full-screen toggle. A MediaPlayerControl supplies the state and takes the
 * commands. show makes the bar visible, starts a half-second progress refresh and schedules hiding
 * after a timeout, while hide stops the refresh. Dragging the seek bar holds off auto-hide and
 * refresh until release.
 */
package com.melsarel.green.one.utils.netplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放控制条：播放/暂停、进度条、时间、全屏切换；盖在视频下沿，一段时间不动就收起
 */
public class NEMediaController extends FrameLayout {

	/** 控制条显示的监听 */
	public interface OnShownListener {
		void onShown();
	}

	/** 控制条隐藏的监听 */
	public interface OnHiddenListener {
		void onHidden();
	}

	/** 控制条操作的播放器 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		/** 直播等不能拖动进度 */
		boolean canSeek();
	}

	/** 不动多久后收起（毫秒） */
	private static final int DEFAULT_TIMEOUT = 3000;

	/**
	 * Refresh interval in milliseconds for the times and the seek bar while playing.
	 */
	private static final int PROGRESS_INTERVAL = 500;

	private MediaPlayerControl mPlayer;

	private OnShownListener mShownListener;

	private OnHiddenListener mHiddenListener;

	private boolean mShowing;

	/**
	 * True while the user holds the seek bar, so setProgress does not move the thumb.
	 */
	private boolean mDragging;

	private boolean mFullScreen;

	/**
	 * Combined with the player's canSeek in updateSeekable.
	 */
	private boolean mCanTouchSeekBarProgress = true;

	private final ImageButton mPauseButton;

	private final ImageButton mZoomButton;

	private final SeekBar mProgress;

	private final TextView mCurrentTime;

	private final TextView mEndTime;

	/**
	 * Posted by show and removed on each show, so only the latest timeout counts.
	 */
	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	/**
	 * Reschedules itself only while shown, playing and not dragging. The loop ends on pause, hide
	 * or drag and restarts on the next show.
	 */
	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			setProgress();
			if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
				postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public NEMediaController(Context context) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// ARGB colour: black at about 60 percent opacity, so the video shows through.
		bar.setBackgroundColor(0x99000000);
		mPauseButton = new ImageButton(context);
		mPauseButton.setBackgroundColor(0);
		mPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				// Every tap restarts the hide timer.
				show(DEFAULT_TIMEOUT);
			}
		});
		mCurrentTime = new TextView(context);
		mEndTime = new TextView(context);
		mCurrentTime.setTextColor(0xffffffff);
		mEndTime.setTextColor(0xffffffff);
		mProgress = new SeekBar(context);
		// Progress is in thousandths of the duration.
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				// Cancelling the fade keeps the bar up for the whole drag.
				removeCallbacks(mFadeOut);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Updates from setProgress are ignored; only moves by the user seek.
				if (!fromUser || mPlayer == null) {
					return;
				}
				// Example: a duration of 240000 ms and progress 250 give 60000, shown as 01:00.
				// Seeking happens during the drag, not only on release.
				long newPosition = mPlayer.getDuration() * progress / 1000L;
				mPlayer.seekTo(newPosition);
				mCurrentTime.setText(stringForTime(newPosition));
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				// After release the bar resyncs with the player and show restarts the refresh and
				// the hide timer.
				setProgress();
				updatePausePlay();
				show(DEFAULT_TIMEOUT);
			}
		});
		mZoomButton = new ImageButton(context);
		mZoomButton.setBackgroundColor(0);
		mZoomButton.setImageResource(android.R.drawable.ic_menu_crop);
		mZoomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setScreen();
			}
		});
		bar.addView(mPauseButton);
		bar.addView(mCurrentTime);
		bar.addView(mProgress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(mEndTime);
		bar.addView(mZoomButton);
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		// Starts hidden, matching mShowing false.
		setVisibility(GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/** 把控制条盖到 anchor 所在的 FrameLayout 上 */
	public void setAnchorView(View anchor) {
		// A view can have only one parent, so it is detached before being added again.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// Added at full size to the anchor's parent, with the bar at the bottom through its
		// gravity. It overlays the video only if that parent stacks its children, as a FrameLayout
		// does.
		if (anchor.getParent() instanceof ViewGroup) {
			((ViewGroup) anchor.getParent()).addView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setOnShownListener(OnShownListener listener) {
		mShownListener = listener;
	}

	public void setOnHiddenListener(OnHiddenListener listener) {
		mHiddenListener = listener;
	}

	public void setHideZoom(boolean hide) {
		mZoomButton.setVisibility(hide ? GONE : VISIBLE);
	}

	public void setFullScreen(boolean fullScreen) {
		mFullScreen = fullScreen;
	}

	public boolean isFullScreen() {
		return mFullScreen;
	}

	/** 全屏与竖屏之间切换 */
	public void setScreen() {
		// Flips the flag and asks for landscape when full screen, portrait otherwise; if the
		// context is not an Activity, only the flag changes.
		mFullScreen = !mFullScreen;
		if (getContext() instanceof Activity) {
			((Activity) getContext()).setRequestedOrientation(mFullScreen
					? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/** 能否拖动进度条 */
	public void setCanTouchSeekBarProgress(boolean canTouch) {
		mCanTouchSeekBarProgress = canTouch;
		updateSeekable();
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/** 显示 timeout 毫秒后收起，0 表示一直显示 */
	public void show(int timeout) {
		// The first show syncs progress, makes the bar visible and notifies. Every call updates
		// the buttons, restarts the refresh and resets the hide timer. Example: show(3000) at t
		// and again at t+2000 hides at t+5000.
		if (!mShowing) {
			setProgress();
			setVisibility(VISIBLE);
			mShowing = true;
			if (mShownListener != null) {
				mShownListener.onShown();
			}
		}
		updatePausePlay();
		updateSeekable();
		// Removing before posting keeps just one refresh loop running.
		removeCallbacks(mShowProgress);
		post(mShowProgress);
		removeCallbacks(mFadeOut);
		// A timeout of 0 posts no fade, so the bar stays until hide.
		if (timeout != 0) {
			postDelayed(mFadeOut, timeout);
		}
	}

	public void hide() {
		// A fade still pending after hide finds mShowing false and does nothing.
		if (mShowing) {
			removeCallbacks(mShowProgress);
			setVisibility(GONE);
			mShowing = false;
			if (mHiddenListener != null) {
				mHiddenListener.onHidden();
			}
		}
	}

	private void updateSeekable() {
		// Enabled only when touch is allowed and either no player is set or it can seek, so live
		// streams lock the bar.
		mProgress.setEnabled(mCanTouchSeekBarProgress && (mPlayer == null || mPlayer.canSeek()));
	}

	private void setProgress() {
		// Skipped while dragging, so the thumb stays where the user holds it.
		if (mPlayer == null || mDragging) {
			return;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		// With a duration of 0 or -1, as before preparation, the bar is left alone but the times
		// are still written.
		if (duration > 0) {
			// Multiplying first keeps precision, e.g. 1000 * 90000 / 360000 = 250.
			mProgress.setProgress((int) (1000L * position / duration));
		}
		mCurrentTime.setText(stringForTime(position));
		mEndTime.setText(stringForTime(duration));
	}

	private void updatePausePlay() {
		mPauseButton.setImageResource(mPlayer != null && mPlayer.isPlaying()
				? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private static String stringForTime(long timeMs) {
		// Negatives clamp to zero. Example: 3725000 ms gives 1:02:05 and 125000 gives 02:05;
		// Locale.US keeps ASCII digits.
		long totalSeconds = Math.max(0, timeMs) / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
