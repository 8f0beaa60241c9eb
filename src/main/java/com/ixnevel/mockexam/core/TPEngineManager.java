package com.ixnevel.mockexam.core;

import android.content.Context;
import android.media.MediaRecorder;

import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.singsound.mrouter.core.NativeConfigs;

import org.json.JSONObject;

import java.io.IOException;

/**
 * 口语评测：按评测请求录音，录完交给评测引擎，结果经 IEngineResultCallback、结束（失败）经 IEngineEndCallback 回调。
 * 这里没有评测引擎（SingSound 的云端评测不可用），录音照常保存，结束时回调失败。
 */
public class TPEngineManager {

    /** 没有可用的评测引擎 */
    public static final int CODE_ENGINE_UNAVAILABLE = 70001;

    private final Context mContext;
    private IEngineEndCallback mEndCallback;
    private IEngineResultCallback mResultCallback;
    private MediaRecorder mRecorder;
    private JSONObject mRequest;

    public TPEngineManager(Context context) {
        mContext = context;
    }

    /** 初始化评测引擎：没有引擎可初始化 */
    public void initSingEnge() {
    }

    public void setIEngineEndCallback(IEngineEndCallback callback) {
        mEndCallback = callback;
    }

    public void setIEngineResultCallback(IEngineResultCallback callback) {
        mResultCallback = callback;
    }

    /** 按评测请求开始录音 */
    public synchronized void startRecordForConfig(JSONObject request) {
        releaseRecorder();
        mRequest = request;
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(NativeConfigs.getMockExamRecordPath(mContext) + "engine_" + System.currentTimeMillis() + ".m4a");
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            end(-1, "录音失败：" + e.getMessage());
        }
    }

    /** 录音结束，交去评测 */
    public void stopRecord() {
        boolean recording;
        synchronized (this) {
            recording = mRecorder != null;
            releaseRecorder();
        }
        if (recording) {
            end(CODE_ENGINE_UNAVAILABLE, "评测引擎不可用：" + (mRequest == null ? "" : mRequest.optString("paper_id")));
        }
    }

    /** 放弃本次录音与评测 */
    public synchronized void cancelRecord() {
        releaseRecorder();
    }

    private void end(int code, String msg) {
        if (mEndCallback != null) {
            mEndCallback.onEnd(code, msg);
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException ignored) {
                // 未开始录音
            }
            mRecorder.release();
            mRecorder = null;
        }
    }
}
