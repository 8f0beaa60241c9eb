/*
 * Records microphone audio to an AMR-NB file in the voice directory and reports the input level to
 * the caller's Handler while recording is active. startRecording builds a fresh MediaRecorder,
 * schedules a level poller every 200 ms, and queues prepare/start on a two-thread pool, then
 * returns the file path without waiting. stopRecoding ends the take and returns its length in
 * seconds, deleting an empty file. discardRecording stops the take and deletes the file. The pool
 * tasks and both end methods lock on this object and share recorder, isRecording and file. A
 * queued start task that runs after a stop or a newer start therefore does nothing.
 */
package com.melsarel.green.one.view.messagechat.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.obvifen.base.log.LogMan;
import com.obvifen.base.thread.async.ThreadPoolUtils;
import com.obvifen.im.util.IMPathHelper;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import java.io.File;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 语音处理类
 */
public class MessageVoiceRecorder {

    private static final String TAG = MessageVoiceRecorder.class.getSimpleName();

    MediaRecorder recorder;

    private Context mContext;
    /**
     * startRecording writes this without the lock, while the pool tasks read it.
     */
    private volatile boolean isRecording = false;
    private long startTime;
    private File file;
    private Handler handler;
    /**
     * Last level sent to the handler. Resetting it to -1 makes the first poll always send.
     */
    private int curShowPicIndex;
    private String voiceFilePath = null;
    private String voiceFileName = null;
    /**
     * Two threads, so the repeating level poller and the one-off start task can run at the same
     * time.
     */
    private ThreadPoolUtils threadPoolUtils = new ThreadPoolUtils(ThreadPoolUtils.Type.FixedThread, 2);
    private ScheduledFuture<?> recordBGScheduledFuture;

    static final String PREFIX = "voice";
    static final String EXTENSION = ".amr";

    public MessageVoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * start recording to the file
     */
    public String startRecording(Context appContext) throws Exception {
        LogMan.d(TAG, "begin...");

        // Set before the tasks are scheduled so that the poller and the start task treat the new
        // recorder as active.
        isRecording = true;
        file = null;
        mContext = appContext;

        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder, all before
        // setOutputFile and prepare. Changing this order makes the recorder throw.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1); // MONO
        recorder.setAudioSamplingRate(8000); // 8000Hz
        recorder.setAudioEncodingBitRate(64);

        // The file name is the logged-in user name plus a timestamp to the second. Two starts by
        // the same user within one second get the same path.
        voiceFileName = getVoiceFileName(LibSharedPreferenceUtil.getUsername(this.mContext));
        voiceFilePath = IMPathHelper.getInstance().getVoicePath() + "/" + voiceFileName;

        file = new File(voiceFilePath);
        recorder.setOutputFile(file.getAbsolutePath());

        curShowPicIndex = -1;
        // polls the amplitude and reports the volume level (0..6) to the handler; -1 when recording has stopped
        Runnable showRecordingRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (MessageVoiceRecorder.this) {
                        if (!isRecording || recorder == null) {
                            Message msg = new Message();
                            // This int is -1. The schedule is cancelled right after, so the
                            // handler sees it once per recording.
                            msg.what = 0xFFFFFFFF;
                            handler.sendMessage(msg);

                            // shut down the schedule
                            ThreadPoolUtils.shutdownScheduleTask(recordBGScheduledFuture);
                        } else {
                            // getMaxAmplitude returns the peak since the previous call, from 0 to
                            // 32767. Example: 16384 * 6 / 32768 gives 3, and 32767 gives 5. The
                            // product stays well inside int range.
                            int recordIndex = (recorder.getMaxAmplitude() * 6 / 32768);
                            // A message is sent only when the level changes, so steady input does
                            // not post a message every 200 ms.
                            if (recordIndex != curShowPicIndex) {
                                curShowPicIndex = recordIndex;
                                Message msg = new Message();
                                msg.what = recordIndex;
                                handler.sendMessage(msg);
                            }
                        }
                    }

                } catch (RuntimeException re) {
                    LogMan.d(TAG, "Catch RuntimeException.");
                    // shut down the schedule
                    ThreadPoolUtils.shutdownScheduleTask(recordBGScheduledFuture);

                } catch (Exception e) {
                    LogMan.d(TAG, e.getLocalizedMessage());
                    // shut down the schedule
                    ThreadPoolUtils.shutdownScheduleTask(recordBGScheduledFuture);
                }
            }
        };
        recordBGScheduledFuture = threadPoolUtils.scheduleWithFixedDelay(showRecordingRunnable, 0, 200, TimeUnit.MILLISECONDS);

        // Captures the recorder built by this call so the queued task can check that it is still
        // the current one.
        final MediaRecorder startRecorder = recorder;
        Runnable startRecordRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (MessageVoiceRecorder.this) {
                    // Skips the start if the take was stopped or discarded, or replaced by a newer
                    // startRecording, before this task ran.
                    if (!isRecording || recorder != startRecorder) {
                        return;
                    }
                    try {
                        recorder.prepare();
                        recorder.start();
                    } catch (Exception e) {
                        LogMan.d(TAG, "catch Exception in Thread:prepare or start recoder!!! ");
                        // The lock on this object is already held, and Java locks are reentrant,
                        // so calling the synchronized discardRecording here does not block.
                        discardRecording();
                    }
                }
            }
        };
        threadPoolUtils.execute(startRecordRunnable);

        // Measured when the start task is queued, not when recording actually begins on the
        // worker, so the returned seconds include any prepare delay.
        startTime = System.currentTimeMillis();
        // file was assigned above, so in practice this returns the new file's absolute path.
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 停止录制音频
     */
    public synchronized void discardRecording() {
        LogMan.d(TAG, "begin...");

        try {
            if (isRecording && recorder != null) {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    LogMan.d(TAG, "catch RuntimeException");
                }
                recorder.release();

                if (file != null && file.exists() && !file.isDirectory()) {
                    file.delete();
                }
            }
        } catch (IllegalStateException i) {
            LogMan.d(TAG, "catch IllegalStateException.");
        } catch (RuntimeException e) {
            LogMan.d(TAG, "catch RuntimeException");
        } finally {
            recorder = null;
            isRecording = false;
        }

    }

    /**
     * stop recording and remove the recorded audio file when it is empty
     *
     * @return seconds
     */
    public synchronized int stopRecoding() {
        LogMan.d(TAG, "begin...");
        try {
            if (isRecording && recorder != null) {
                // Cleared before stop, so a poller run under this lock afterwards sends -1 and
                // cancels itself.
                isRecording = false;
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                recorder.stop();
                recorder.release();
                recorder = null;
            }

            if (file != null && file.exists() && file.isFile()) {
                if (file.length() == 0) {
                    file.delete();
                } else {
                    // The cast applies to the millisecond difference, then integer division
                    // truncates: 3999 ms gives 3.
                    int seconds = (int) (System.currentTimeMillis() - startTime) / 1000;
                    LogMan.d(TAG, "voice recording finished. seconds:" + seconds + " file length:" + file.length());
                    return seconds;
                }

            }

        } catch (Exception e) {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example on a very short press. isRecording is already false at that point.
            LogMan.d(TAG, "[error]-stopRecoding");
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return 0;
        }

        return 401;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (recorder != null) {
            recorder.release();
        }
    }

    /**
     * 获取语音文件名称
     *
     * @param userName 当前登录用户账号
     * @return 语音文件名称
     */
    private String getVoiceFileName(String userName) {
        Time now = new Time();
        now.setToNow();
        // Time.toString begins with the local time as yyyyMMdd'T'HHmmss, so the first 15
        // characters are the date and time to the second.
        String voiceFileName = userName + now.toString().substring(0, 15) + EXTENSION;
        return voiceFileName;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }

}
