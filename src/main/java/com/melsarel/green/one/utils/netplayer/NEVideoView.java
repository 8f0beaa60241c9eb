/*
 * SurfaceView that drives the neliveplayer player for the address from setVideoPath and serves as
 * the controller's MediaPlayerControl. mCurrentState tracks where the player is and mTargetState
 * what the caller asked for, so start, pause and seekTo issued before preparation are applied in
 * onPrepared. The surface callback opens the video once a surface exists. When the surface goes
 * away, the view either pauses and detaches the display to resume later or releases the player,
 * depending on mPauseInBackground. Buffer strategy, decoder and media type take effect on the next
 * openVideo.
 */
package com.melsarel.green.one.utils.netplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;

import java.io.IOException;

/**
 * 播放视频的视图：用网易播放器播放 setVideoPath 给出的地址，缓冲时显示缓冲提示，点视频显示/收起控制条
 */
public class NEVideoView extends SurfaceView implements NEMediaController.MediaPlayerControl {

	/**
	 * Only ERROR, IDLE and PREPARING count as not playable in isInPlaybackState.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private String mVideoPath;

	private NELivePlayer mMediaPlayer;

	private SurfaceHolder mSurfaceHolder;

	private int mCurrentState = STATE_IDLE;

	/** 准备好后要进入的状态 */
	private int mTargetState = STATE_IDLE;

	/** 准备好前要跳到的位置 */
	private long mSeekWhenPrepared;

	private NEMediaController mMediaController;

	private View mBufferPrompt;

	private NELivePlayer.OnCompletionListener mOnCompletionListener;

	/** livestream（直播）、videoondemand（点播）、localaudio */
	private String mMediaType;

	private boolean mHardwareDecoder;

	/** 0 直播低延时，1 点播流畅 */
	private int mBufferStrategy;

	/** 切到后台时暂停，回来后接着播 */
	private boolean mPauseInBackground;

	public NEVideoView(Context context) {
		this(context, null);
	}

	public NEVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NEVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// With a player, the new surface is attached and playback resumes if it was paused in
			// the background; without one, openVideo runs now that a display exists.
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
				if (mTargetState == STATE_PLAYING && mCurrentState == STATE_PAUSED) {
					start();
				}
			} else {
				openVideo();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaController != null) {
				mMediaController.hide();
			}
			if (mMediaPlayer == null) {
				return;
			}
			if (mPauseInBackground) {
				// pause sets mTargetState to PAUSED, so the earlier wish to play is saved first
				// and put back afterwards.
				boolean playing = mTargetState == STATE_PLAYING;
				pause();
				// 回到前台（surface 重建）时接着播
				if (playing) {
					mTargetState = STATE_PLAYING;
				}
				// The player keeps its state but stops using the destroyed surface until
				// surfaceCreated attaches a new one.
				mMediaPlayer.setDisplay(null);
			} else {
				// Releasing clears the target too. A new surface then calls openVideo, which
				// prepares from the start and does not play until start is called.
				release_resource();
			}
		}
	};

	public void setBufferStrategy(int bufferStrategy) {
		mBufferStrategy = bufferStrategy;
	}

	public void setMediaType(String mediaType) {
		mMediaType = mediaType;
	}

	public void setHardwareDecoder(boolean hardware) {
		mHardwareDecoder = hardware;
	}

	public void setPauseInBackground(boolean pauseInBackground) {
		mPauseInBackground = pauseInBackground;
	}

	public void setBufferPrompt(View bufferPrompt) {
		mBufferPrompt = bufferPrompt;
	}

	public void setMediaController(NEMediaController controller) {
		// The old controller is hidden before the new one is wired to this view and placed over
		// it.
		if (mMediaController != null) {
			mMediaController.hide();
		}
		mMediaController = controller;
		if (mMediaController != null) {
			mMediaController.setMediaPlayer(this);
			mMediaController.setAnchorView(this);
		}
	}

	public void setOnCompletionListener(NELivePlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setVideoPath(String path) {
		mVideoPath = path;
		// Clears any pending seek left from a previous video.
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mVideoPath == null) {
			return;
		}
		// release(false) keeps mTargetState, so a start issued before opening still applies after
		// preparation.
		release(false);
		mMediaPlayer = new NEMediaPlayer();
		mMediaPlayer.setBufferStrategy(mBufferStrategy);
		mMediaPlayer.setHardwareDecoder(mHardwareDecoder);
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		try {
			// A data source failure marks both states ERROR and leaves the new player unprepared;
			// a later setVideoPath opens again.
			mMediaPlayer.setDataSource(mVideoPath);
		} catch (IOException e) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			return;
		}
		// If the surface is not ready yet, surfaceCreated attaches it later.
		if (mSurfaceHolder != null) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
		}
		mMediaPlayer.setScreenOnWhilePlaying(true);
		// Preparation runs asynchronously; the buffering prompt stays up until onPrepared or an
		// error.
		mMediaPlayer.prepareAsync();
		mCurrentState = STATE_PREPARING;
		showBufferPrompt(true);
	}

	private void showBufferPrompt(boolean show) {
		if (mBufferPrompt != null) {
			mBufferPrompt.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private final NELivePlayer.OnPreparedListener mPreparedListener = new NELivePlayer.OnPreparedListener() {
		@Override
		public void onPrepared(NELivePlayer mp) {
			mCurrentState = STATE_PREPARED;
			showBufferPrompt(false);
			// Applies a seek requested before preparation.
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			// Starts only if start was asked for earlier; otherwise it stays in PREPARED.
			if (mTargetState == STATE_PLAYING) {
				start();
				if (mMediaController != null) {
					mMediaController.show();
				}
			}
		}
	};

	private final NELivePlayer.OnCompletionListener mCompletionListener = new NELivePlayer.OnCompletionListener() {
		@Override
		public void onCompletion(NELivePlayer mp) {
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mMediaController != null) {
				// show(0) keeps the controls up with no timeout after playback ends.
				mMediaController.show(0);
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private final NELivePlayer.OnErrorListener mErrorListener = new NELivePlayer.OnErrorListener() {
		@Override
		public boolean onError(NELivePlayer mp, int what, int extra) {
			// Both states go to ERROR, so start and seekTo only record wishes until a new
			// setVideoPath.
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			showBufferPrompt(false);
			if (mMediaController != null) {
				mMediaController.hide();
			}
			return true;
		}
	};

	private final NELivePlayer.OnInfoListener mInfoListener = new NELivePlayer.OnInfoListener() {
		@Override
		public boolean onInfo(NELivePlayer mp, int what, int extra) {
			// Buffering start and end toggle the prompt; other info codes are ignored.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				showBufferPrompt(true);
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				showBufferPrompt(false);
			}
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Toggles the controller when the finger lifts, only once the player is prepared;
		// returning true consumes every touch.
		if (ev.getAction() == MotionEvent.ACTION_UP && isInPlaybackState() && mMediaController != null) {
			if (mMediaController.isShowing()) {
				mMediaController.hide();
			} else {
				mMediaController.show();
			}
		}
		return true;
	}

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	@Override
	public void start() {
		// The wish is recorded even when the player cannot play yet, so onPrepared or
		// surfaceCreated can start it later.
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		// Only a player that is actually playing is paused, but the target becomes PAUSED either
		// way.
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	/** 停止播放并释放播放器 */
	public void release_resource() {
		release(true);
	}

	private void release(boolean clearTargetState) {
		if (mMediaPlayer != null) {
			// The player is reset and released, and the view goes back to IDLE.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (clearTargetState) {
				mTargetState = STATE_IDLE;
			}
		}
	}

	@Override
	public long getDuration() {
		// -1 before preparation, which the controller treats as an unknown length.
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	@Override
	public long getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(long pos) {
		// Before preparation the position is stored and applied in onPrepared.
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(pos);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = pos;
		}
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public boolean canSeek() {
		// Only the livestream type turns seeking off; a null type allows it.
		return !"livestream".equals(mMediaType);
	}
}
