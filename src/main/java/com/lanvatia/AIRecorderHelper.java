/*
 * Records a spoken sentence with AIRecorder, streams the audio into a native AIEngine for sentence
 * scoring, uploads the JSON result and reports the outcome to the caller's Handler. startRecord
 * lazily builds the engine and recorder through initEngine, then starts the recorder with
 * recorderCallback. onStarted opens an engine session and a timer thread, onData feeds audio
 * chunks and onStopped ends the session. The timer calls stopRecord once a word-count-based
 * duration has passed. The engine callback stops the recorder and either posts EVALUATION_FAIL or
 * uploads the result, whose reply arrives as what 2 (text in obj) or 3 (upload failure).
 */
package com.lanvatia;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvatia.android.AIRecorder;
import com.melsarel.answer.questions.utils.FileUtil;
import com.melsarel.green.one.R;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.view.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 该类依赖于权限 android.Manifest.permission.RECORD_AUDIO
 */
public class AIRecorderHelper {

    private String TAG = AIRecorderHelper.class.getSimpleName();

    private AIRecorder recorder = null;
    /**
     * Native engine handle; AIENGINE_INSTANCE_START (0) means not created, and initEngine,
     * isRealdy and destory all test against it.
     */
    private long engine = 0;
    private Context mContext;
    /**
     * A single-thread executor, so runnables passed to runOnWorkerThread run one at a time in
     * submission order.
     */
    private ExecutorService workerThread;
    /**
     * Handler what codes; besides these, the upload path posts what 2 and 3.
     */
    public static final int EVALUATION_FAIL = 0;// 测评失败
    public static final int EVALUATION_SUCCESS = 1;// 测评成功
    private String userId;
    /**
     * Set only by the two-argument startRecord; the one-argument overload keeps the previous
     * value, and that value is what gets uploaded.
     */
    private String reviewChildId;
    private String reviewContent;

    /**
     * Seconds, set in onStarted; recordStartTime is also in seconds and is the base for the
     * timer's elapsed time.
     */
    private float recordDuration;
    private double recordStartTime;
    private Handler mHandler;
    private long waitStartTime;
    private long waitEndTime;
    private static final long AIENGINE_INSTANCE_START = 0l;// 初始为0
    private String appKey = "YOUR_APP_KEY";
    private String secretKey = "YOUR_SECRET_KEY";
    private String deviceId = "";
    private CustomToast mCustomToast;

    public AIRecorderHelper(Context context, Handler handler) {
        this.mContext = context;
        workerThread = Executors.newFixedThreadPool(1);
        this.mHandler = handler;
        // userId is read once here, so every request carries the user id current when this helper
        // was built.
        this.userId = "" + UserCenterControl.getInstance().getUserCenterEntity().getUserId();
        mCustomToast = new CustomToast();
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    /**
     * Idempotent: builds the engine only while the handle is 0 and the recorder only while it is
     * null, so calling it before every recording costs nothing after the first time. The device id
     * comes back in a 1024-byte buffer, and trim also strips the trailing zero chars.
     */
    private void initEngine() {
        if (engine == AIENGINE_INSTANCE_START) {
            byte[] deviceId_buffer = new byte[1024];
            AIEngine.aiengine_get_device_id(deviceId_buffer, mContext);
            deviceId = new String(deviceId_buffer).trim();

            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "deviceId: " + deviceId, true);
            // The provision resource is extracted to a file whose path is embedded in the engine
            // config below.
            String provisionPath = AIEngineHelper.extractResourceOnce(mContext, "aiengine.provision",
                    false);
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "provisionPath:" + provisionPath, true);
            String cfg = String
                    .format("{\"appKey\": \"%s\", \"secretKey\": \"%s\", \"provision\": \"%s\", \"cloud\": {\"server\": \"ws://cloud.lanvatia.com:8080\",\"connectTimeout\": 20,\"serverTimeout\": 60}}",
                            appKey, secretKey, provisionPath);

            // If aiengine_new returns 0, isRealdy stays false and startRecord does nothing.
            engine = AIEngine.aiengine_new(cfg, mContext);
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "aiengine: " + engine, true);
        }
        if (recorder == null) {
            recorder = new AIRecorder();
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "airecorder: " + recorder, true);
        }
    }

    /**
     * Run the runnable on the worker thread
     */
    public void runOnWorkerThread(Runnable run) {
        workerThread.execute(run);
    }

    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            byte[] id = new byte[64];
            // Request for 16 kHz mono 16-bit wav scored against reviewContent; clearSpacesAndBlank
            // has already removed double quotes, so the text cannot end the refText string early.
            String param = "{\"coreProvideType\":\"cloud\",\"app\": {\"userId\": \"" + userId
                    + "\"}, \"audio\": {\"audioType\": \"wav\", \"sampleRate\": 16000, \"channel\": 1, \"sampleBytes\": 2}, \"request\" : {\"coreType\": \"en.sent.score\", \"refText\": \"" + reviewContent +
                    "\", \"rank\": 100, \"attachAudioUrl\": 1}}";
            recordStartTime = System.currentTimeMillis() / 1000.0;
            // Time limit is 5 s plus 0.6 s per word: a 10-word sentence gives 5 + 6 = 11 s.
            recordDuration = 5 + 0.6f * getWordCount(reviewContent);

            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "recordDuration === " + recordDuration, true);

            // The timer starts before the engine session so its clock begins with recordStartTime
            // set just above.
            new Thread(timerRunnable).start();
            int ret = AIEngine.aiengine_start(engine, param, id, callback, this);
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "engine start: " + ret, true);
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "engine param: " + param, true);
        }

        @Override
        public void onStopped() {
            // Ends the engine session once the recorder stops; waitStartTime marks when waiting
            // for the result begins.
            AIEngine.aiengine_stop(engine);
            waitStartTime = System.currentTimeMillis();
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "engine stopped", true);
        }

        @Override
        public void onData(byte[] buff, int len) {
            // Each recorded chunk is fed to the engine as it arrives.
            AIEngine.aiengine_feed(engine, buff, len);
        }
    };

    /**
     * Polls every 20 ms until elapsed time exceeds recordDuration, then calls stopRecord; an
     * interrupt is only logged and the loop goes on, so the thread ends only by timeout. With
     * recordDuration 11 it stops just after 11 s, even if recording was already stopped.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            float duration = 0f;
            while (duration <= recordDuration) {
                try {
                    Thread.sleep(20);
                    double currentTime = System.currentTimeMillis() / 1000.0;
                    duration = (float) (currentTime - recordStartTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            stopRecord();
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "timerRunnable engine stopped", true);
        }
    };

    /**
     * Only JSON messages are handled and 0 is always returned. getJSONObject throws when "result"
     * is absent, so that case, a parse error or an encoding error all end in the catch and post
     * EVALUATION_FAIL.
     */
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int size) {
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                String result = new String(data, 0, size).trim();
                try {
                    // Stops the recorder when the engine answers before the timer does.
                    if (recorder.isRunning()) {
                        recorder.stop();
                    }
                    waitEndTime = System.currentTimeMillis();
                    JSONObject json = new JSONObject(result);
                    JSONObject jsonResult = null;
                    if (json != null) {
                        jsonResult = json.getJSONObject("result");
                    }
                    FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "result : " + result, true);
                    if (jsonResult != null) {
                        // The whole raw result string is uploaded, not only the result object.
                        uploadEvaluationResultJson2Server(reviewChildId, result);
                    } else {
                        mHandler.sendEmptyMessage(EVALUATION_FAIL);
                    }
                } catch (Exception ex) {
                    FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "e.getMessage() === " + ex.getMessage(), true);
                    mHandler.sendEmptyMessage(EVALUATION_FAIL);
                }
            }
            return 0;
        }
    };

    /**
     * 上传测评结果Json到服务器
     *
     * @param reviewChildId
     * @param tempResultJson
     */
    private void uploadEvaluationResultJson2Server(String reviewChildId, String tempResultJson
    )
            throws UnsupportedEncodingException {
        // The JSON is sent as a UTF-8 string body; the encoding exception is declared so the
        // engine callback's catch handles it.
        StringEntity stringEntity = new StringEntity(tempResultJson, "UTF-8");
        LLog.e(TAG, "json size = " + stringEntity.getContentLength());
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "json size = " + stringEntity.getContentLength(), true);
        ServerRequest.getInstance().postSpeechEvaluationJson2Server(mContext, reviewChildId, stringEntity,
                new AsyncHttpResponseControl() {
                    @Override
                    public void onSuccess(BaseResponseEntity entity, String content) {
                        LLog.e(TAG, "上传成功json = " + content);
                        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "上传成功json = " + content, true);
                        // Falls back to a localized exception string when the entity is null;
                        // otherwise the server's msg is used for any ret.
                        String msg;
                        if (entity == null) {
                            msg = mContext.getString(R.string.str_evaluation_exception);
                        } else {
                            int ret = entity.getRet();
                            if (ret == -1) {
                                msg = entity.getMsg();
                            } else {
                                msg = entity.getMsg();
                            }
                        }
                        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "successMsg = " + msg, true);
                        Message message = new Message();
                        message.obj = msg;
                        // what 2 carries the text in obj; the failure path sends 3 with no
                        // payload.
                        message.what = 2;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String result) {
                        LLog.e(TAG, "上传失败json = " + result);
                        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "上传失败json = " + result, true);
                        mHandler.sendEmptyMessage(3);
                    }
                });
    }

    /**
     * 移除跟评测内容没相关的字符
     */
    private String clearSpacesAndBlank(String content) {
        // Removes tabs, carriage returns, newlines and double quotes but keeps spaces: 'I said
        // "hi"\n' becomes 'I said hi'.
        Pattern p = Pattern.compile("\t|\r|\n|\"");
        Matcher m = p.matcher(content);
        content = m.replaceAll("");
        return content;
    }

    /**
     * initEngine runs first so isRealdy sees the new handles; each recording gets a new wav named
     * by the current millisecond under a record folder of AIEngineHelper.getFilesDir.
     */
    public void startRecord(String reviewChildId, String reviewContent) {
        initEngine();
        this.reviewChildId = reviewChildId;
        this.reviewContent = clearSpacesAndBlank(reviewContent);
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG,
                "reviewContent === " + this.reviewContent + "  isRealdy() = " + isRealdy(), true);
        if (isRealdy()) {
            String filePath = AIEngineHelper.getFilesDir(mContext).getPath() +
                    "/record/" + System.currentTimeMillis() + ".wav";

            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "wavPath === " + filePath, true);

            recorder.start(filePath, recorderCallback);
        }
    }

    /**
     * Same as the overload above, but reviewChildId keeps its earlier value.
     */
    public void startRecord(String reviewContent) {
        initEngine();
        this.reviewContent = clearSpacesAndBlank(reviewContent);
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG,
                "reviewContent === " + this.reviewContent + "  isRealdy() = " + isRealdy(), true);
        if (isRealdy()) {
            String filePath = AIEngineHelper.getFilesDir(mContext).getPath() +
                    "/record/" + System.currentTimeMillis() + ".wav";

            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "wavPath === " + filePath, true);

            recorder.start(filePath, recorderCallback);
        }
    }

    /**
     * Called by callers and by timerRunnable on its own thread, so it can run more than once per
     * recording; the engine is stopped even when the recorder is not.
     */
    public void stopRecord() {
        AIRecorder r = recorder;
        if (isRealdy() && r != null) {
            r.stop();
        }

        AIEngine.aiengine_stop(engine);
    }

    public void palyRecord() {
        if (isRealdy()) {
            recorder.playback();
        }
    }

    /**
     * Ready means a non-zero engine handle and an existing recorder.
     */
    public boolean isRealdy() {
        if (engine != AIENGINE_INSTANCE_START && recorder != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Afterwards the handle is 0 and the recorder null, so isRealdy is false until startRecord
     * runs initEngine again.
     */
    public void destory() {
        AIEngine.aiengine_stop(engine);
        // 回收引擎
        if (engine != AIENGINE_INSTANCE_START) {
            AIEngine.aiengine_delete(engine);
            engine = AIENGINE_INSTANCE_START;
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "engine deleted: " + engine, true);
        }

        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    /**
     * Splits the trimmed text on runs of non-word characters: 'Hello, world!' gives 'Hello' and
     * 'world', since trailing empty pieces are dropped, so 2. An empty string gives 1, because
     * split returns one empty piece.
     */
    public static long getWordCount(String source) {
        source = source.trim();
        String[] parttens = source.split("\\W+");
        return parttens.length;
    }

}
