/*
 * Records microphone audio and streams it to an SSound engine for speech scoring, and reports the
 * engine's messages through two callbacks. initSingEnge must run first, because every later engine
 * call uses the handle it stores in mEngine. startRecordForConfig ends any current session, starts
 * the recorder and the engine session, and then a background thread feeds chunks until mRecording
 * turns false. stopRecord submits the session and cancelRecord discards it, both only after that
 * thread has fed its last chunk.
 */
package com.ixnevel.mockexam.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.tt.SSound;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口语评测：按评测请求录音（16 kHz 单声道 16 位），边录边送入 SingSound 评测引擎（SSound），停止时交去评测；
 * 结果经 IEngineResultCallback、失败经 IEngineEndCallback 回调（在引擎的线程上）。
 */
public class TPEngineManager {

    private static final int SAMPLE_RATE = 16000;

    private final Context mContext;
    private IEngineEndCallback mEndCallback;
    private IEngineResultCallback mResultCallback;
    private long mEngine;
    private Thread mRecordThread;
    /**
     * Volatile because the caller's thread clears it while the recording thread polls it.
     */
    private volatile boolean mRecording;

    private final SSound.ssound_callback mCallback = (id, type, data, size) -> {
        try {
            JSONObject json = new JSONObject(new String(data, 0, size));
            // A message without result counts as an error, and errId defaults to -1 when it is
            // absent.
            if (!json.has("result")) {
                end(json.optInt("errId", -1), json.optString("error"));
            } else if (mResultCallback != null) {
                mResultCallback.onResult(json);
            }
        } catch (JSONException e) {
            end(-1, e.getMessage());
        }
        return 0;
    };

    public TPEngineManager(Context context) {
        mContext = context;
    }

    /** 初始化评测引擎 */
    public void initSingEnge() {
        mEngine = SSound.ssound_new("{}", mContext);
    }

    public void setIEngineEndCallback(IEngineEndCallback callback) {
        mEndCallback = callback;
    }

    public void setIEngineResultCallback(IEngineResultCallback callback) {
        mResultCallback = callback;
    }

    /** 按评测请求开始录音 */
    public synchronized void startRecordForConfig(JSONObject request) {
        cancelRecord();
        // 16000 samples per second at 2 bytes each is 32000 bytes per second, so the 3200 floor
        // holds 100 ms. It also replaces a negative error code from getMinBufferSize.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord record;
        // record is assigned only on success, so the thread lambda can capture it as effectively
        // final. created stays visible to the catch, so a recorder that was already made is
        // released.
        AudioRecord created = null;
        try {
            JSONObject param = new JSONObject()
                    .put("audio", new JSONObject().put("audioType", "pcm").put("sampleRate", SAMPLE_RATE)
                            .put("channel", 1).put("sampleBytes", 2))
                    .put("request", request);
            created = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record = created;
            record.startRecording();
            SSound.ssound_start(mEngine, param.toString(), new byte[64], mCallback, mContext);
        } catch (JSONException | RuntimeException e) {
            if (created != null) {
                created.release();
            }
            end(-1, "录音失败：" + e.getMessage());
            return;
        }
        mRecording = true;
        mRecordThread = new Thread(() -> {
            byte[] buf = new byte[size];
            // Exits on the first check after endRecording clears mRecording, and then this thread
            // stops and releases the recorder itself.
            while (mRecording) {
                int n = record.read(buf, 0, buf.length);
                if (n > 0) {
                    SSound.ssound_feed(mEngine, buf, n);
                }
            }
            record.stop();
            record.release();
        });
        mRecordThread.start();
    }

    /** 录音结束，交去评测 */
    public synchronized void stopRecord() {
        // When no recording thread exists, for example on a second stopRecord, no engine call is
        // made.
        if (endRecording()) {
            SSound.ssound_stop(mEngine);
        }
    }

    /** 放弃本次录音与评测 */
    public synchronized void cancelRecord() {
        if (endRecording()) {
            SSound.ssound_cancel(mEngine);
        }
    }

    private void end(int code, String msg) {
        if (mEndCallback != null) {
            mEndCallback.onEnd(code, msg);
        }
    }

    /** 停止录音，等录音线程送完最后一段；没有在录音时返回 false */
    private boolean endRecording() {
        if (mRecordThread == null) {
            return false;
        }
        mRecording = false;
        try {
            // Joining makes sure the last chunk reaches ssound_feed before the caller's
            // ssound_stop or ssound_cancel.
            mRecordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mRecordThread = null;
        return true;
    }
}
