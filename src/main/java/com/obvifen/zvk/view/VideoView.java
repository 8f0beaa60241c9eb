/*
 * Plays a lesson video with the platform MediaPlayer on a SurfaceView. It shows an optional
 * buffering view while the video prepares or buffers, and hands playback controls to a
 * MediaController that calls back into start, pause, seekTo and the position getters. setVideoPath
 * stores the path and opens a new player asynchronously. The prepared and startWhenPrepared flags
 * let start and pause be called before preparation ends, and onPrepared applies the last request.
 * The surface callbacks attach or detach the display whether the player or the surface comes
 * first, and onMeasure sizes the view from the video size, the layout mode and an optional fixed
 * height.
 */
package com.obvifen.zvk.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 微课视频播放视图（系统 MediaPlayer）：缓冲时显示缓冲提示，控制条由 MediaController 提供
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Null until openVideo runs and again after release; each open replaces it with a new
	 * instance.
	 */
	private MediaPlayer mediaPlayer;
	private MediaController mediaController;
	private View bufferPrompt;
	private String videoPath;
	private boolean localVideo;
	private boolean pauseInBackground = true;
	/**
	 * True only between onPrepared and the next release or open; the control methods check it
	 * because MediaPlayer rejects those calls before preparation.
	 */
	private boolean prepared;
	/**
	 * Holds the last play or pause request so that onPrepared can decide whether to start, which
	 * keeps a start() made before preparation from being lost.
	 */
	private boolean startWhenPrepared;
	/**
	 * Tracks the surface's lifetime, so a player opened before the surface exists gets its display
	 * later in surfaceCreated.
	 */
	private boolean surfaceReady;
	private int videoWidth, videoHeight;
	/**
	 * A fixed height in pixels when positive; 0 leaves the height to the measure spec.
	 */
	private int height;
	private int videoLayout;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setFocusable(true);
	}

	public void setMediaController(MediaController controller) {
		this.mediaController = controller;
		controller.setMediaPlayer(this);
		// The controller is added only when it has no parent and this view is already inside a
		// ViewGroup, so calling this before the view is attached leaves placement to the caller.
		if (controller.getParent() == null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).addView(controller, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setBufferPrompt(View bufferPrompt) {
		this.bufferPrompt = bufferPrompt;
	}

	/**
	 * 系统播放器自行选择解码方式，此设置不起作用
	 */
	public void setHardwareDecoder(boolean hardware) {
	}

	public void setPauseInBackground(boolean pause) {
		this.pauseInBackground = pause;
	}

	public void setLocalVideo(boolean localVideo) {
		this.localVideo = localVideo;
	}

	public void setVideoPath(String path) {
		this.videoPath = path;
		// A new path always starts playing once prepared, which overrides an earlier pause().
		startWhenPrepared = true;
		openVideo();
	}

	private void openVideo() {
		if (videoPath == null) {
			return;
		}
		// Frees any previous player but keeps videoPath and startWhenPrepared, which the caller
		// has just set.
		release(false);
		prepared = false;
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					showBuffer(false);
					if (startWhenPrepared) {
						mp.start();
					}
					if (mediaController != null) {
						mediaController.show();
					}
				}
			});
			mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					videoWidth = width;
					videoHeight = height;
					requestLayout();
				}
			});
			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						showBuffer(true);
					} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
						showBuffer(false);
					}
					return false;
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					showBuffer(false);
					// Returning true marks the error as handled, and the buffer view is hidden so
					// it does not stay up after a failed open.
					return true;
				}
			});
			// Until the surface exists the player has no display; surfaceCreated attaches it
			// later.
			if (surfaceReady) {
				mediaPlayer.setDisplay(getHolder());
			}
			mediaPlayer.setDataSource(videoPath);
			showBuffer(true);
			// Preparation runs in the background and onPrepared finishes the open, while an
			// exception thrown during setup, such as from setDataSource, reaches the catch and
			// hides the prompt.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			showBuffer(false);
		}
	}

	private void showBuffer(boolean show) {
		if (bufferPrompt != null) {
			bufferPrompt.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void start() {
		startWhenPrepared = true;
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		startWhenPrepared = false;
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	public long getDuration() {
		return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
	}

	public long getCurrentPosition() {
		return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(long millis) {
		if (mediaPlayer != null && prepared) {
			// The position is narrowed to int, the type that MediaPlayer.seekTo takes.
			mediaPlayer.seekTo((int) millis);
		}
	}

	/**
	 * 释放播放器；clearTarget 为 true 时同时忘掉视频地址
	 */
	public void release(boolean clearTarget) {
		if (mediaPlayer != null) {
			// The player is reset to idle before it is released, and clearing prepared afterwards
			// makes the getters report 0 again.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			prepared = false;
		}
		if (clearTarget) {
			videoPath = null;
			startWhenPrepared = false;
		}
	}

	public void setHeight(int height) {
		this.height = height;
		requestLayout();
	}

	/**
	 * 0 原始大小，1 按比例缩放到视图内，2 拉伸铺满
	 */
	public void setVideoLayout(int layout) {
		this.videoLayout = layout;
		requestLayout();
	}

	public void MediaControlsVisibity(boolean visible) {
		if (mediaController != null) {
			if (visible) {
				mediaController.show();
			} else {
				mediaController.hide();
			}
		}
	}

	public void toggleMediaControlsVisiblity() {
		if (mediaController != null) {
			MediaControlsVisibity(!mediaController.isShowing());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int h = height > 0 ? height : getDefaultSize(0, heightMeasureSpec);
		// Until the player reports a size, and for layout modes other than 0 and 1, the view keeps
		// its full measured size.
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoLayout == 0) {
				width = Math.min(width, videoWidth);
				h = Math.min(h, videoHeight);
			} else if (videoLayout == 1) {
				// Compares the aspect ratios by cross-multiplying. For a 1080x1920 view and a
				// 1280x720 video, 1280*1920 > 1080*720, so the width is kept and h becomes
				// 1080*720/1280 = 607 after integer division.
				if (videoWidth * h > width * videoHeight) {
					h = width * videoHeight / videoWidth;
				} else {
					width = h * videoWidth / videoHeight;
				}
			}
		}
		setMeasuredDimension(width, h);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Pauses on a hidden window only when background pausing is on and the view sits in an
		// Activity; pause() also clears startWhenPrepared, so a video that is still preparing will
		// not start.
		if (visibility != VISIBLE && pauseInBackground && getContext() instanceof Activity) {
			pause();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (mediaPlayer != null) {
			// Detaches the display so the player stops drawing to the destroyed surface; the
			// playback state is left as it is.
			mediaPlayer.setDisplay(null);
		}
	}
}
