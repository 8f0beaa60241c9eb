package com.obvifen.zvk.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放控制条：播放/暂停、进度条、时间和全屏切换，显示在 VideoView 的下方并在 3 秒后隐藏
 */
public class MediaController extends FrameLayout {

	private static final int HIDE_DELAY = 3000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private VideoView player;
	private final Button playButton;
	private final SeekBar seekBar;
	private final TextView timeText;
	private final Button screenButton;
	private boolean fullScreen;
	private boolean showing;
	private OnShownListener onShownListener;

	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (showing) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public MediaController(Context context) {
		super(context);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);
		playButton = new Button(context);
		playButton.setText("▶");
		seekBar = new SeekBar(context);
		seekBar.setMax(1000);
		timeText = new TextView(context);
		timeText.setTextColor(Color.WHITE);
		screenButton = new Button(context);
		screenButton.setText("⛶");
		bar.addView(playButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(timeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bar.addView(screenButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setVisibility(GONE);

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null && player.isPlaying()) {
					player.pause();
				} else {
					start();
				}
				show();
			}
		});
		screenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setScreen();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && player != null && player.getDuration() > 0) {
					player.seekTo(player.getDuration() * (long) progress / 1000);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				handler.removeCallbacks(hideTask);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				show();
			}
		});
	}

	public interface OnShownListener {
		void onShown();
	}

	public void setOnShownListener(OnShownListener listener) {
		this.onShownListener = listener;
	}

	/**
	 * 是否允许拖动进度条
	 */
	public void setCanTouchSeekBarProgress(boolean canTouch) {
		seekBar.setEnabled(canTouch);
	}

	void setMediaPlayer(VideoView player) {
		this.player = player;
	}

	public void start() {
		if (player != null) {
			player.start();
		}
		updateProgress();
	}

	public boolean isShowing() {
		return showing;
	}

	public void show() {
		showing = true;
		setVisibility(VISIBLE);
		handler.removeCallbacks(progressTask);
		handler.post(progressTask);
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, HIDE_DELAY);
		if (onShownListener != null) {
			onShownListener.onShown();
		}
	}

	public void hide() {
		showing = false;
		setVisibility(GONE);
		handler.removeCallbacks(progressTask);
		handler.removeCallbacks(hideTask);
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * 在全屏（横屏）与竖屏之间切换
	 */
	public void setScreen() {
		fullScreen = !fullScreen;
		if (getContext() instanceof Activity) {
			((Activity) getContext()).setRequestedOrientation(fullScreen
					? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 当前播放位置（秒）
	 */
	public String getCurrentTime() {
		return String.valueOf(player == null ? 0 : player.getCurrentPosition() / 1000);
	}

	private void updateProgress() {
		if (player == null) {
			return;
		}
		long position = player.getCurrentPosition();
		long duration = player.getDuration();
		if (duration > 0) {
			seekBar.setProgress((int) (position * 1000 / duration));
		}
		timeText.setText(format(position) + "/" + format(duration));
		playButton.setText(player.isPlaying() ? "❚❚" : "▶");
	}

	private static String format(long millis) {
		long seconds = Math.max(0, millis / 1000);
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
