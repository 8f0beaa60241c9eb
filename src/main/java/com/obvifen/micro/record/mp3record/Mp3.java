/*
 * Singleton audio recorder. start builds and starts a MediaRecorder, pause and resume toggle it,
 * and stop releases it. A main-looper timer polls loudness while both a recorder and a volume
 * handler are set. The recorder, the paused flag and the handler are shared by all methods and by
 * the timer task.
 */
package com.obvifen.micro.record.mp3record;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvifen.micro.record.util.FileUtil;
import com.obvifen.micro.record.util.MicroSystemInfo;

import java.io.File;

/**
 * 微课录音：录到 数据目录/recordFileDir/view/fileName.mp3。
 * Android 自带的编码器没有 MP3，声音以 AAC 编码存入该文件（网页播放器按内容识别格式）。
 * 录音期间 getVolume 给出的 Handler 每 200 毫秒收到一次音量，arg1 为 0–1000。
 */
public enum Mp3 {
	INSTANCE;

	/**
	 * Polling period in milliseconds.
	 */
	private static final long VOLUME_INTERVAL = 200;
	private MediaRecorder recorder;
	private boolean paused;
	private Handler volumeHandler;
	private final Handler timer = new Handler(Looper.getMainLooper());
	private final Runnable volumeTask = new Runnable() {
		@Override
		public void run() {
			MediaRecorder r = recorder;
			if (r != null && volumeHandler != null) {
				// getMaxAmplitude returns the peak since its previous call, scaled so that 32767
				// maps to 1000; for example, 16384 gives 500. While paused, 0 is sent.
				int level = paused ? 0 : (int) (r.getMaxAmplitude() * 1000L / 32767);
				Message msg = volumeHandler.obtainMessage();
				msg.arg1 = level;
				volumeHandler.sendMessage(msg);
				// Reschedules itself only while a recorder and a handler exist; stop cancels it.
				timer.postDelayed(this, VOLUME_INTERVAL);
			}
		}
	};

	public void start(Activity activity, String recordFileDir, String fileName) {
		// Any earlier recording is stopped and released first, so only one recorder is alive at a
		// time.
		stop();
		File dir = FileUtil.getFileDir(activity, recordFileDir + MicroSystemInfo.viewFileDir);
		File file = new File(dir, fileName + ".mp3");
		MediaRecorder r = new MediaRecorder();
		try {
			// MediaRecorder needs source, then format, then encoder settings and output file, all
			// before prepare; reordering makes these calls throw.
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			r.setAudioSamplingRate(44100);
			r.setAudioEncodingBitRate(64000);
			r.setOutputFile(file.getAbsolutePath());
			r.prepare();
			r.start();
			recorder = r;
			paused = false;
			if (volumeHandler != null) {
				timer.post(volumeTask);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the new recorder is released and recorder stays null, so pause, resume
			// and stop then do nothing.
			r.release();
		}
	}

	public void pause() {
		// MediaRecorder.pause and resume exist only from API 24 (Build N). On older devices this
		// call changes nothing and recording continues.
		if (recorder != null && !paused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			recorder.pause();
			paused = true;
		}
	}

	public void resume() {
		if (recorder != null && paused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			recorder.resume();
			paused = false;
		}
	}

	public void stop() {
		timer.removeCallbacks(volumeTask);
		if (recorder != null) {
			try {
				// stop throws if nothing was captured yet, for example right after start. The
				// exception is caught so that release still runs.
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		paused = false;
	}

	public void getVolume(Handler handler) {
		// The handler can be set before or during recording. Polling starts now if a recorder
		// exists, otherwise on the next start.
		volumeHandler = handler;
		timer.removeCallbacks(volumeTask);
		if (recorder != null) {
			timer.post(volumeTask);
		}
	}
}
