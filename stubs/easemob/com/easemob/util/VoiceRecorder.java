/*
 * Stand-in for the Easemob 2.x SDK class com.easemob.util.VoiceRecorder, written from the app's callers: records AMR voice with
 * MediaRecorder and posts the volume level (0..5) to the handler while recording.
 */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

public class VoiceRecorder {

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private volatile boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording into a new file named for userName; returns its path. */
    public String startRecording(String appKey, String userName, Context context) throws Exception {
        discardRecording();
        startTime = System.currentTimeMillis();
        file = new File(PathUtil.getInstance().getVoicePath(), getVoiceFileName(userName));
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        recording = true;
        new Thread("voice-level") {
            @Override
            public void run() {
                while (recording) {
                    MediaRecorder r = recorder;
                    if (r != null && handler != null) handler.sendEmptyMessage(Math.min(5, r.getMaxAmplitude() * 6 / 32768));
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
        return file.getAbsolutePath();
    }

    /** Stops and deletes the recording. */
    public void discardRecording() {
        stop();
        if (file != null && file.exists()) file.delete();
    }

    /** Stops recording; returns its length in seconds. */
    public int stopRecoding() {
        if (!stop()) return 0;
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private boolean stop() {
        boolean was = recording;
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any audio came: nothing usable was recorded
                was = false;
            }
            recorder.release();
            recorder = null;
        }
        return was;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /** The file name of the recording started last for userName. */
    public String getVoiceFileName(String userName) {
        return userName + startTime + ".amr";
    }
}
